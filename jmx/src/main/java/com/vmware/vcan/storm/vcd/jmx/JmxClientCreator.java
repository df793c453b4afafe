/*
 * Opens JMX connections for the Spring context in one of two ways: remotely over RMI using the
 * host, port and credentials from the injected JmxProperties, or locally by attaching to a JVM by
 * process id and using its local connector address. Both methods return a connector that is
 * already connected; closing it is left to the caller.
 */
package com.vmware.vcan.storm.vcd.jmx;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JmxClientCreator {
  private static final Logger logger = LoggerFactory.getLogger(JmxProperties.class);

  /**
   * Agent property under which an attached JVM publishes its local JMX connector address once its
   * management agent is running.
   */
  private static final String CONNECTOR_ADDRESS = "com.sun.management.jmxremote.localConnectorAddress";
  private final Marker AUDIT = MarkerFactory.getMarker("AUDIT");

  @Autowired
  private JmxProperties jmxProperties;

  public JMXConnector createJmxClient(String hostname) throws IOException {
    JMXServiceURL jmxServiceURL = new JMXServiceURL(getJmxUrl(hostname));
    Map<String, Object> jmxEnvProperties = new HashMap<>();
    // The RMI connector reads credentials under this standard key as a String[] of username then
    // password.
    jmxEnvProperties.put("jmx.remote.credentials", new String[] {
        jmxProperties.getUsername(), jmxProperties.getPassword() });
    // The AUDIT marker tags this line so audit logging can pick out each remote connection
    // attempt.
    logger.info(AUDIT, "Connecting to JMX URL {}", jmxServiceURL);
    return JMXConnectorFactory.connect(jmxServiceURL, jmxEnvProperties);
  }

  public JMXConnector createJmxClientViaPid() throws IOException, AttachNotSupportedException, AgentLoadException, AgentInitializationException {
    // The pid must belong to a JVM on this host that accepts attach. Otherwise attach throws
    // AttachNotSupportedException.
    VirtualMachine vm = VirtualMachine.attach(jmxProperties.getPid());
    try {
      String localConnectorAddress = vm.getAgentProperties().
          getProperty(CONNECTOR_ADDRESS);

      // start management agent if it doesn't exist
      if (localConnectorAddress == null) {
        String agent = vm.getSystemProperties().
            getProperty("java.home") + File.separator + "lib" +
            File.separator + "management-agent.jar";
        // Loading the agent publishes the connector address, so it is read again on the next line.
        vm.loadAgent(agent);
        localConnectorAddress = vm.getAgentProperties().
            getProperty(CONNECTOR_ADDRESS);
      }
      JMXServiceURL jmxServiceUrl = new JMXServiceURL(localConnectorAddress);
      // No credentials are sent on this path, unlike createJmxClient.
      return JMXConnectorFactory.connect(jmxServiceUrl);
    } finally {
      // Runs on success and on failure. The returned connector uses the connector address, not the
      // attach handle.
      vm.detach();
    }
  }

  public String getJmxUrl(String hostname) {
    return "service:jmx:rmi:///jndi/rmi://" + hostname + ":" + jmxProperties.getPort() + "/jmxrmi";
  }

}
