/*
 * Tests VcdInformationManager against a local StandInServer that serves the sample data file over
 * plain HTTP. All tests share one server, which is started once before them and stopped once after
 * them; failsWhenACollectorFails also starts a second server with changed data. Each test builds
 * its own non-web Spring context through context(), which scans the vcd package and points the
 * client at the server's port with SSL off; login() adds a user that the data file knows. The
 * server keeps its session tokens across contexts, so a token taken in one context can be used by
 * a later one.
 */
package com.vmware.vcan.storm.vcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vcan.storm.CellData;
import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.model.VcanResource;
import com.vmware.vcan.storm.model.vcd.CpomMetrics;
import com.vmware.vcan.storm.model.vcd.NetworkingMetrics;
import com.vmware.vcan.storm.model.vcd.Organization;
import com.vmware.vcan.storm.vcd.client.config.VcdClientCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.ws.rs.WebApplicationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import standin.StandInServer;

class VcdInformationManagerTest {

    static StandInServer server;

    /**
     * Supplies just enough configuration for the context: component scan of the vcd package and
     * configuration-property binding for the vcd.client.* and vcloud.ssl.* properties.
     */
    @Configuration
    @EnableConfigurationProperties
    @ComponentScan("com.vmware.vcan.storm.vcd")
    static class VcdConfig {
    }

    @BeforeAll
    static void startServer() throws Exception {
        ObjectNode data = (ObjectNode) new ObjectMapper().readTree(Path.of("../stubs/sample-data.json").toFile());
        // Without a "jmx" section, start does not call JmxStandIn. No RMI registry is then bound
        // on the data file's fixed port and no jcmd process is run.
        data.remove("jmx");
        // Port 0 lets the server pick a free port, which is read back through getPort. The null
        // keystore gives plain HTTP, which matches vcloud.ssl.enabled=false in context().
        server = StandInServer.start(data, 0, Files.createTempDirectory("uploads"), null, null);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    static ConfigurableApplicationContext context(String... properties) {
        // A test's own properties are added after the defaults, so a repeated key overrides them;
        // failsWhenACollectorFails relies on this to replace vcd.client.endpoint.
        return new SpringApplicationBuilder(VcdConfig.class).web(WebApplicationType.NONE)
                .properties("vcd.client.endpoint=http://127.0.0.1:" + server.getPort() + "/", "vcloud.ssl.enabled=false")
                .properties(properties).run();
    }

    static ConfigurableApplicationContext login() {
        // StandInServer's knownUser accepts these only if "administrator@System:standin-password"
        // equals the name@org:password of one of the data file's users.
        return context("vcd.client.username=administrator", "vcd.client.adminOrg=System",
                "vcd.client.password=standin-password");
    }

    @Test
    void fetchesCellsAfterLoginWithPasswordOrSessionToken() {
        String token;
        try (ConfigurableApplicationContext context = login()) {
            List<CellData> cells = context.getBean(VcdInformationManager.class).fetchCellData();
            assertEquals(List.of("127.0.0.1", "127.0.0.2"), cells.stream().map(CellData::getIpAddress).collect(Collectors.toList()));
            assertEquals("10.4.2.21954589", cells.get(0).getVcdVersion());
            assertEquals(1, cells.get(1).getIsActive());
            // The token is taken while the first context is open, so it is in the server's session
            // set; the second context must then reach the cells with vcloudSession alone and no
            // password.
            token = context.getBean(VcdClientCreator.class).createClient().getSessionToken().getToken();
        }
        try (ConfigurableApplicationContext context = context("vcd.client.vcloudSession=" + token)) {
            assertEquals(2, context.getBean(VcdInformationManager.class).fetchCellData().size());
        }
    }

    @Test
    void refusesWrongPasswordAndMissingCredentials() {
        // The context still starts with a wrong password; the refused login shows up only when
        // fetchCellData calls the server, as the 401 that POST /api/sessions returns.
        try (ConfigurableApplicationContext context = context("vcd.client.username=administrator",
                "vcd.client.adminOrg=System", "vcd.client.password=wrong")) {
            WebApplicationException e = assertThrows(WebApplicationException.class,
                    () -> context.getBean(VcdInformationManager.class).fetchCellData());
            assertEquals(401, e.getResponse().getStatus());
        }
        // A username alone makes context startup fail. rootCause walks the cause chain down to the
        // deepest exception, which is the BeanInitializationException carrying the message.
        Exception e = assertThrows(Exception.class, () -> context("vcd.client.username=administrator"));
        assertTrue(rootCause(e) instanceof BeanInitializationException);
        assertTrue(rootCause(e).getMessage().startsWith("Not enough information to connect to vCD."));
    }

    @Test
    void collectsInventoryOverAllPages() throws Exception {
        Deployment deployment = new Deployment("d1");
        try (ConfigurableApplicationContext context = login()) {
            // page() returns at most pageSizeCap values per request, together with the pageCount.
            // The totals below hold only if each collector fetches every page of its list.
            context.getBean(VcdInformationManager.class).collectAndAddResults(deployment);
        }
        Map<String, List<VcanResource>> byType = deployment.getAssociatedResources().stream()
                .collect(Collectors.groupingBy(VcanResource::getType));
        Map<String, VcanResource> vCenters = byId(byType.get("VCD_VCENTER"));
        assertEquals(2, vCenters.get("urn:vcloud:vimserver:vc-1").getAssociatedResources().size());
        assertEquals(1, vCenters.get("urn:vcloud:vimserver:vc-2").getAssociatedResources().size());
        Map<String, VcanResource> organizations = byId(byType.get("VCD_ORGANIZATION"));
        assertEquals(2, organizations.get("urn:vcloud:org:o-1").getAssociatedResources().size());
        assertEquals(1, organizations.get("urn:vcloud:org:o-2").getAssociatedResources().size());
        // The expected value 0 is boxed and compared with equals, so an organization with no
        // running VMs must report Integer 0; a missing attribute (null) would fail.
        assertEquals(0, organizations.get("urn:vcloud:org:o-3").getAttribute(Organization.NUM_RUNNING_VMS, Integer.class));
        assertEquals(9, organizations.get("urn:vcloud:org:o-1").getAttribute(Organization.NUM_RUNNING_VMS, Integer.class));
        assertEquals(5, byType.get("VCD_ORG_VDC_NETWORK").size());
        assertEquals(5, byType.get("VCD_EXTERNAL_NETWORK").size());
        assertEquals(2, byType.get("VCD_EDGE_GATEWAY").size());
        assertEquals(2, byType.get("VCD_EXTENSION").size());
        assertEquals(2, byType.get("VCD_NSXT_MANAGER").size());

        VcanResource networking = byType.get(NetworkingMetrics.TYPE).get(0);
        Map<String, Integer> expected = Map.ofEntries(Map.entry(NetworkingMetrics.NUM_ROUTED_ORG_VDC_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_ISOLATED_ORG_VDC_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_DIRECT_ORG_VDC_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_DIRECT_UPLINK_ORG_VDC_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_OPAQUE_ORG_VDC_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_EXTERNAL_NETWORKS, 5),
                Map.entry(NetworkingMetrics.NUM_PORTGROUP_BACKED_EXTERNAL_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_DV_PORTGROUP_BACKED_EXTERNAL_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_NSXT_TIER_0_BACKED_EXTERNAL_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_UNKNOWN_BACKED_EXTERNAL_NETWORKS, 1),
                Map.entry(NetworkingMetrics.NUM_EDGE_GATEWAYS, 2),
                Map.entry(NetworkingMetrics.NUM_LOAD_BALANCER_CONTROLLERS, 3),
                Map.entry(NetworkingMetrics.NUM_LB_CONTROLLERS_BASIC_LICENSE, 1),
                Map.entry(NetworkingMetrics.NUM_LB_CONTROLLERS_ENTERPRISE_LICENSE, 2),
                Map.entry(NetworkingMetrics.NUM_LOAD_BALANCER_CLOUDS, 2),
                Map.entry(NetworkingMetrics.NUM_DEDICATED_SERVICE_ENGINE_GROUPS, 1),
                Map.entry(NetworkingMetrics.NUM_SHARED_SERVICE_ENGINE_GROUPS, 2));
        // The metric key is passed as the failure message, so a mismatch names the count that
        // differs.
        expected.forEach((key, value) -> assertEquals(value, networking.getAttribute(key, Integer.class), key));

        VcanResource cpom = byType.get(CpomMetrics.TYPE).get(0);
        assertEquals(1, cpom.getAttribute(CpomMetrics.NUM_VCENTERS_SCOPED_AS_SDDC, Integer.class));
        assertEquals(1, cpom.getAttribute(CpomMetrics.NUM_VCENTERS_HAS_PROXY, Integer.class));
        assertEquals(4, cpom.getAttribute(CpomMetrics.NUM_PROXIES, Integer.class));
        // Unlike the other counts, the VC and generic proxy counts are read as Long.
        assertEquals(2L, cpom.getAttribute(CpomMetrics.NUM_VC_PROXIES, Long.class));
        assertEquals(1L, cpom.getAttribute(CpomMetrics.NUM_GENERIC_PROXIES, Long.class));
    }

    @Test
    void failsWhenACollectorFails() throws Exception {
        ObjectNode data = (ObjectNode) new ObjectMapper().readTree(Path.of("../stubs/sample-data.json").toFile());
        data.remove("jmx");
        ((ObjectNode) data.path("query").path("virtualCenter").get(1)).put("isEnabled", "unknown");
        StandInServer unreadable = StandInServer.start(data, 0, Files.createTempDirectory("uploads"), null, null);
        try (ConfigurableApplicationContext context = context("vcd.client.username=administrator",
                "vcd.client.adminOrg=System", "vcd.client.password=standin-password",
                "vcd.client.endpoint=http://127.0.0.1:" + unreadable.getPort() + "/")) {
            // Expects the collector's failure to come out of collectAndAddResults as an
            // ExecutionException instead of being dropped.
            assertThrows(ExecutionException.class,
                    () -> context.getBean(VcdInformationManager.class).collectAndAddResults(new Deployment("d1")));
        } finally {
            // Stops the extra server in finally, so its port and thread are released even when the
            // assertion fails.
            unreadable.stop();
        }
    }

    private static Map<String, VcanResource> byId(List<VcanResource> resources) {
        // Collectors.toMap throws IllegalStateException on duplicate keys, so this also checks
        // that instance IDs are unique within one resource type.
        return resources.stream().collect(Collectors.toMap(VcanResource::getInstanceId, Function.identity()));
    }

    private static Throwable rootCause(Throwable e) {
        return e.getCause() == null ? e : rootCause(e.getCause());
    }
}
