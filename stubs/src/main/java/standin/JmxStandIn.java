// Stands in for the JMX side of the cells of a VCD installation: the beans that the collector
// reads, from the data file's "jmx" section, in the platform MBeanServer behind an RMI connector
// that checks the data file's credentials; the JVM publishes its local connector address, so that
// attach by PID finds the same beans.
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class JmxStandIn {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
  private final List<ObjectName> names = new ArrayList<>();
  private Registry registry;
  private JMXConnectorServer connector;

  /**
   * jmx: {"port": n, "username": u, "password": p, "hosts": [ip, ...], "beans": {name: {attribute: value}}}.
   * The registry answers on the listed addresses only, or on every address when none is listed.
   */
  public static JmxStandIn start(JsonNode jmx) throws Exception {
    JmxStandIn standIn = new JmxStandIn();
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    Map<String, Map<String, JsonNode>> beans = MAPPER.convertValue(jmx.get("beans"), new TypeReference<>() {});
    for (Map.Entry<String, Map<String, JsonNode>> bean : beans.entrySet()) {
      Map<String, Object> values = new HashMap<>();
      for (Map.Entry<String, JsonNode> attribute : bean.getValue().entrySet()) {
        values.put(attribute.getKey(), value(attribute.getKey(), attribute.getValue()));
      }
      ObjectName name = new ObjectName(bean.getKey());
      standIn.server.registerMBean(new Bean(values), name);
      standIn.names.add(name);
    }
    // The local connector address is what attach by PID reads; this JDK has no management-agent.jar
    // to load, and only jcmd starts the local agent of a running JVM.
    new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "jcmd").toString(),
        String.valueOf(ProcessHandle.current().pid()), "ManagementAgent.start_local")
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();

    Set<String> hosts = new HashSet<>();
    jmx.path("hosts").forEach(host -> hosts.add(host.asText()));
    int port = jmx.get("port").asInt();
    standIn.registry = LocateRegistry.createRegistry(port, null, new RegistrySockets(hosts));

    String[] expected = {jmx.get("username").asText(), jmx.get("password").asText()};
    JMXAuthenticator authenticator = credentials -> {
      if (!(credentials instanceof String[] given && Arrays.equals(given, expected))) {
        throw new SecurityException("Invalid JMX credentials");
      }
      return new Subject();
    };
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
    standIn.connector = JMXConnectorServerFactory.newJMXConnectorServer(url,
        Map.of(JMXConnectorServer.AUTHENTICATOR, authenticator), standIn.server);
    standIn.connector.start();
    return standIn;
  }

  public void stop() {
    try {
      connector.stop();
      for (ObjectName name : names) server.unregisterMBean(name);
      UnicastRemoteObject.unexportObject(registry, true);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** An object becomes CompositeData, a list of objects TabularData with every key as index. */
  private static Object value(String name, JsonNode node) throws OpenDataException {
    if (node.isObject()) return composite(name, node);
    if (node.isArray()) {
      CompositeType row = composite(name, node.get(0)).getCompositeType();
      TabularDataSupport table = new TabularDataSupport(
          new TabularType(name, name, row, row.keySet().toArray(new String[0])));
      for (JsonNode item : node) table.put(composite(name, item));
      return table;
    }
    return MAPPER.convertValue(node, Object.class);
  }

  private static CompositeData composite(String name, JsonNode node) throws OpenDataException {
    Map<String, Object> items = MAPPER.convertValue(node, new TypeReference<>() {});
    String[] keys = items.keySet().toArray(new String[0]);
    OpenType<?>[] types = items.values().stream()
        .map(v -> Stream.of(SimpleType.STRING, SimpleType.INTEGER, SimpleType.LONG, SimpleType.DOUBLE, SimpleType.BOOLEAN)
            .filter(t -> t.getClassName().equals(v.getClass().getName())).findFirst().get())
        .toArray(OpenType<?>[]::new);
    return new CompositeDataSupport(new CompositeType(name, name, keys, keys, types), items);
  }

  /**
   * Accepts connections to the listed addresses only, or to every address when none is listed. A
   * record, so that equal factories share one RMI endpoint across a stop and the next start.
   */
  private record RegistrySockets(Set<String> hosts) implements RMIServerSocketFactory {
    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
      return new ServerSocket(port) {
        @Override
        public Socket accept() throws IOException {
          while (true) {
            Socket socket = super.accept();
            if (hosts.isEmpty() || hosts.contains(socket.getLocalAddress().getHostAddress())) return socket;
            socket.close();
          }
        }
      };
    }
  }

  private static class Bean implements DynamicMBean {
    private final Map<String, Object> values;

    Bean(Map<String, Object> values) {
      this.values = values;
    }

    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException {
      if (!values.containsKey(attribute)) throw new AttributeNotFoundException(attribute);
      return values.get(attribute);
    }

    @Override
    public AttributeList getAttributes(String[] attributes) {
      AttributeList list = new AttributeList();
      for (String attribute : attributes) {
        if (values.containsKey(attribute)) list.add(new Attribute(attribute, values.get(attribute)));
      }
      return list;
    }

    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
      throw new AttributeNotFoundException(attribute.getName() + " is read-only");
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
      return new AttributeList();
    }

    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
      throw new ReflectionException(new NoSuchMethodException(actionName));
    }

    @Override
    public MBeanInfo getMBeanInfo() {
      MBeanAttributeInfo[] attributes = values.entrySet().stream()
          .map(e -> new MBeanAttributeInfo(e.getKey(), e.getValue().getClass().getName(), e.getKey(), true, false, false))
          .toArray(MBeanAttributeInfo[]::new);
      return new MBeanInfo(getClass().getName(), "stand-in bean", attributes, null, null, null);
    }
  }
}
