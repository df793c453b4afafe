/*
 * Runs JmxInformationCollector in a minimal Spring context against a JMX server started once from
 * inline JSON, and checks the Deployment it fills. The server listens on a free port for two
 * loopback hosts and serves configuration, cell status, database, OS, license and two activity
 * beans. Each test passes a cell list and extra jmx.* settings through collect. A second context
 * swaps in a recording JmxClientCreator so that the last test can check every connector it handed
 * out has been closed.
 */
package com.vmware.vcan.storm.vcd.jmx;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIOException;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.vmware.vcan.storm.CellData;
import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.model.VcanResource;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.management.remote.JMXConnector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Import;

import standin.JmxStandIn;

class JmxInformationCollectorTest {
  private static final CellData CELL1 = new CellData("127.0.0.1", "10.4.2.21954589", 1);
  private static final CellData CELL2 = new CellData("127.0.0.2", "10.4.2.21954589", 0);

  private static int port;
  private static JmxStandIn standIn;

  /**
   * Imports only the three JMX beans, so the collector runs without the rest of the program.
   */
  @EnableConfigurationProperties
  @Import({JmxInformationCollector.class, JmxClientCreator.class, JmxProperties.class})
  static class Config {
  }

  @EnableConfigurationProperties
  @Import({JmxInformationCollector.class, RecordingJmxClientCreator.class, JmxProperties.class})
  static class RecordingConfig {
  }

  static class RecordingJmxClientCreator extends JmxClientCreator {
    /**
     * Static, so both runs in the last test add to one list. It is never cleared, so only that
     * test uses RecordingConfig.
     */
    static final List<JMXConnector> connectors = new ArrayList<>();

    @Override
    public JMXConnector createJmxClient(String hostname) throws IOException {
      // Delegates to the normal creation and keeps the connector so its closed state can be
      // checked afterwards.
      JMXConnector connector = super.createJmxClient(hostname);
      connectors.add(connector);
      return connector;
    }

    @Override
    public JMXConnector createJmxClientViaPid()
        throws IOException, AttachNotSupportedException, AgentLoadException, AgentInitializationException {
      JMXConnector connector = super.createJmxClientViaPid();
      connectors.add(connector);
      return connector;
    }
  }

  @BeforeAll
  static void start() throws Exception {
    // Asks the system for a free port and releases it at once, so the JMX server can bind it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // Template for one activity bean entry: the instance name, then the average, standard
    // deviation and count of TotalActivityExecutionTime.
    String activity = "\"com.vmware.vcloud.diagnostics:type=Activities Framework,instance=%s\": "
        + "{\"TotalActivityExecutionTime\": {\"average\": %s, \"standardDeviation\": %s, \"count\": %s}}";
    // The database version holds a tab and a newline, escaped twice: once for the Java text block
    // and once for JSON. The first test expects both removed, giving 14.7(64-bit).
    standIn = JmxStandIn.start(new ObjectMapper().readTree("""
        {"port": %d, "username": "jmxuser", "password": "jmxpass", "hosts": ["127.0.0.1", "127.0.0.2"],
         "beans": {
          "com.vmware.vcloud:name=Configuration,scope=local": {"product.version": "10.4.2",
            "product.build_date": "2023-05-25", "java.version": "11.0.19", "java.vendor": "Adoptium"},
          "com.vmware.vcloud:name=Configuration,scope=global": {"system.serialnumber": "SN-4711", "flex.ui.enabled": true},
          "com.vmware.vcloud:name=CellStatus": {"CellStatus": [
            {"CellPrimaryIp": "127.0.0.1", "CellUUID": "uuid-1"}, {"CellPrimaryIp": "127.0.0.2", "CellUUID": "uuid-2"}]},
          "com.vmware.ssdc.backend.monitoring:name=DatabaseInfoMBean":
            {"DatabaseInfo": {"vendor": "PostgreSQL", "version": "14.7\\t(64-bit)\\n"}},
          "com.vmware.ssdc.backend.monitoring:name=OperatingSystemInfoMBean": {"OsInfo": {"vendor": "Debian", "version": "12.1"}},
          "com.vmware.vcloud:name=LicenseManager": {"LicenseType": "SUBSCRIPTION", "LicenseEdition": "ENTERPRISE"},
          %s, %s}}
        """.formatted(port, activity.formatted("VdcDeploy", 1520.5, 210.25, 42),
        activity.formatted("VappPowerOn", 830.0, 95.5, 17))));
  }

  @AfterAll
  static void stop() {
    standIn.stop();
  }

  private static Deployment collect(List<CellData> cells, String... settings) {
    return collect(Config.class, cells, settings);
  }

  /**
   * Each call builds a fresh context, so settings never carry over between calls. The extra
   * settings come after the defaults, so jmx.password=wrong replaces jmxpass. The deployment is
   * filled inside run and read after the context closes.
   */
  private static Deployment collect(Class<?> config, List<CellData> cells, String... settings) {
    Deployment deployment = new Deployment("deployment");
    new ApplicationContextRunner()
        .withUserConfiguration(config)
        .withPropertyValues("jmx.port=" + port, "jmx.username=jmxuser", "jmx.password=jmxpass")
        .withPropertyValues(settings)
        .run(context -> context.getBean(JmxInformationCollector.class).collectAndAddResults(deployment, cells));
    return deployment;
  }

  private static VcanResource cell(Deployment deployment, String uuid) {
    // Finds a direct child of the deployment by instance id; orElseThrow fails with
    // NoSuchElementException when there is none.
    return deployment.getAssociatedResources().stream()
        .filter(c -> c.getInstanceId().equals(uuid)).findFirst().orElseThrow();
  }

  @Test
  void twoAnsweringCellsGiveTwoCellsAndTheDeploymentAttributes() {
    // Both cells answer. Resources are keyed by the UUIDs from CellStatus and matched to the list
    // by IP, so uuid-1 takes CELL1's flag of 1 and uuid-2 takes CELL2's flag of 0.
    Deployment deployment = collect(List.of(CELL1, CELL2));

    assertThat(deployment.getAssociatedResources()).hasSize(2);
    VcanResource cell = cell(deployment, "uuid-2");
    assertThat(cell.getType()).isEqualTo("VCD_CELL");
    // The software version comes from the cell list, 10.4.2.21954589, not from the bean's
    // product.version, 10.4.2.
    assertThat(cell.getAttribute("software_version", String.class)).isEqualTo("10.4.2.21954589");
    assertThat(cell.getAttribute("build_date", String.class)).isEqualTo("2023-05-25");
    assertThat(cell.getAttribute("java_version", String.class)).isEqualTo("11.0.19");
    assertThat(cell.getAttribute("java_vendor", String.class)).isEqualTo("Adoptium");
    assertThat(cell.getAttribute("uptime_ms", Long.class)).isPositive();
    assertThat(cell.getAttribute("os_vendor", String.class)).isEqualTo("Debian");
    assertThat(cell.getAttribute("os_version", String.class)).isEqualTo("12.1");
    assertThat(cell.getAttribute("is_active", Integer.class)).isZero();
    assertThat(cell(deployment, "uuid-1").getAttribute("is_active", Integer.class)).isOne();
    // Each cell queried over JMX carries both activity instances as children, holding their
    // average, deviation and count.
    assertThat(cell.getAssociatedResources()).extracting(VcanResource::getInstanceId)
        .containsExactlyInAnyOrder("VdcDeploy", "VappPowerOn");
    VcanResource activity = cell.getAssociatedResources().stream()
        .filter(a -> a.getInstanceId().equals("VdcDeploy")).findFirst().orElseThrow();
    assertThat(activity.getAttribute("exec_time_avg", Double.class)).isEqualTo(1520.5);
    assertThat(activity.getAttribute("exec_time_std", Double.class)).isEqualTo(210.25);
    assertThat(activity.getAttribute("count", Integer.class)).isEqualTo(42);

    // Deployment values come from the global configuration, license and database beans.
    // flex.ui.enabled is a JSON boolean but reads back as the string true.
    assertThat(deployment.getSoftwareVersion()).isEqualTo("10.4.2.21954589");
    assertThat(deployment.getSystemSerialNumber()).isEqualTo("SN-4711");
    assertThat(deployment.getLicenseEdition()).isEqualTo("ENTERPRISE");
    assertThat(deployment.getLicenseType()).isEqualTo("SUBSCRIPTION");
    assertThat(deployment.getAttribute("flex_ui_enabled", String.class)).isEqualTo("true");
    assertThat(deployment.getDatabaseVendor()).isEqualTo("PostgreSQL");
    assertThat(deployment.getDatabaseVersion()).isEqualTo("14.7(64-bit)");
  }

  @Test
  void noCellAnsweringFallsBackToTheCurrentCellByPid() {
    // The wrong password makes each cell connection fail, so the collector attaches to this test
    // JVM by pid and reports it under jmx.currentCell. The beans served above are reachable
    // through this JVM as well, so java_version and both activities are still found.
    Deployment deployment = collect(List.of(CELL1, CELL2), "jmx.password=wrong",
        "jmx.pid=" + ProcessHandle.current().pid(), "jmx.currentCell=uuid-2");

    assertThat(deployment.getAssociatedResources()).extracting(VcanResource::getInstanceId).containsExactly("uuid-2");
    VcanResource cell = cell(deployment, "uuid-2");
    assertThat(cell.getAttribute("is_active", Integer.class)).isZero();
    assertThat(cell.getAttribute("java_version", String.class)).isEqualTo("11.0.19");
    assertThat(cell.getAssociatedResources()).hasSize(2);
  }

  @Test
  void theRosterComesFromACellThatAnswered() {
    // 127.0.0.3 comes first in the map of cells, and nothing answers there.
    Deployment deployment = collect(List.of(CELL1, CELL2, new CellData("127.0.0.3", "10.4.2.21954589", 1)));

    assertThat(deployment.getAssociatedResources()).extracting(VcanResource::getInstanceId)
        .containsExactlyInAnyOrder("uuid-1", "uuid-2");
  }

  @Test
  void cellsMissingFromTheCellListOrTheRosterAreStillReported() {
    // With only CELL1 listed, uuid-2 still comes from the roster, but it has no activity children.
    Deployment deployment = collect(List.of(CELL1));

    assertThat(deployment.getAssociatedResources()).extracting(VcanResource::getInstanceId)
        .containsExactlyInAnyOrder("uuid-1", "uuid-2");
    assertThat(cell(deployment, "uuid-2").getAssociatedResources()).isEmpty();

    // The pid fallback uses currentCell as the id even when neither the roster nor the list holds
    // it.
    deployment = collect(List.of(CELL1, CELL2), "jmx.password=wrong",
        "jmx.pid=" + ProcessHandle.current().pid(), "jmx.currentCell=uuid-9");

    assertThat(deployment.getAssociatedResources()).extracting(VcanResource::getInstanceId).containsExactly("uuid-9");
    assertThat(cell(deployment, "uuid-9").getAttribute("java_version", String.class)).isEqualTo("11.0.19");
  }

  @Test
  void everyJmxConnectionIsClosedAfterTheRun() {
    collect(RecordingConfig.class, List.of(CELL1, CELL2));
    collect(RecordingConfig.class, List.of(CELL1, CELL2), "jmx.password=wrong",
        "jmx.pid=" + ProcessHandle.current().pid(), "jmx.currentCell=uuid-2");

    // Three connectors in total: two from the cells in the first run, and only the pid attach in
    // the second, because a failed password login yields no connector to record.
    assertThat(RecordingJmxClientCreator.connectors).hasSize(3);
    // A closed JMXConnector throws IOException from getConnectionId, which is how each connector's
    // closure is checked.
    RecordingJmxClientCreator.connectors.forEach(connector -> assertThatIOException().isThrownBy(connector::getConnectionId));
  }
}
