/*
 * Starts the collector as a separate JVM against a local server loaded from the sample JSON. Each
 * test then checks the exit code, the log and, on success, the single Turtle file that appears
 * under the upload folder's production directory. The server and the upload folder are created
 * once and shared by both tests. run builds the java command line from the test's own classpath
 * and appends the settings each test adds.
 */
package com.vmware.vcan.storm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

/**
 * Runs the program as a user does, in its own process, against the stand-in server.
 */
class CollectorApplicationTest {

    static StandInServer server;
    static Path uploads;

    @BeforeAll
    static void startServer() throws Exception {
        uploads = Files.createTempDirectory("uploads");
        // The sample data path is relative, so the test must run with a working directory one
        // level below the folder that holds stubs.
        server = StandInServer.start(new ObjectMapper().readTree(Path.of("../stubs/sample-data.json").toFile()), 0,
                uploads, null, null);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    static Process run(String... settings) throws IOException {
        String url = "http://127.0.0.1:" + server.getPort() + "/";
        // The child uses the same java binary and classpath as the test. The upload URL goes in as
        // a -D system property before the class name, and the rest are program arguments that
        // Spring Boot reads as properties. No password is set here, so each test decides that
        // itself.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dph.upload.url.production=" + url + "upload/production", "-cp", System.getProperty("java.class.path"),
                CollectorApplication.class.getName(), "--collector.id=vcan-collector", "--collector.instance=deployment-1",
                "--collector.environment=prod", "--collector.sendPayload=true", "--vcd.client.endpoint=" + url,
                "--vcd.client.username=administrator", "--vcd.client.adminOrg=System", "--vcloud.ssl.enabled=false",
                "--jmx.username=jmxuser", "--jmx.password=jmxpass", "--jmx.port=9875"));
        command.addAll(List.of(settings));
        // stderr is merged into stdout so the single stream the tests read holds the whole log.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    @Test
    void oneRunUploadsTheInventoryAndEnds() throws Exception {
        Process process = run("--vcd.client.password=standin-password");
        // The output is read to its end before waitFor, so the child can never block on a full
        // pipe while the test waits.
        String log = new String(process.getInputStream().readAllBytes());
        // The log is the failure message, so a failed run shows why it failed.
        assertEquals(0, process.waitFor(), log);
        List<Path> files;
        try (Stream<Path> walk = Files.list(uploads.resolve("production"))) {
            files = walk.collect(Collectors.toList());
        }
        // The upload folder is created fresh for this class, so one run must leave exactly one
        // file.
        assertEquals(1, files.size());
        String turtle = Files.readString(files.get(0));
        Map<String, Integer> expected = Map.ofEntries(Map.entry("VCD_VCENTER", 2), Map.entry("VCD_VCENTER_ESX_HOST", 3),
                Map.entry("VCD_ORGANIZATION", 3), Map.entry("VCD_VIRTUAL_DATA_CENTER", 3),
                Map.entry("VCD_ORG_VDC_NETWORK", 5), Map.entry("VCD_EXTERNAL_NETWORK", 5), Map.entry("VCD_EDGE_GATEWAY", 2),
                Map.entry("VCD_EXTENSION", 2), Map.entry("VCD_NSXT_MANAGER", 2), Map.entry("VCD_NETWORKING_METRICS", 1),
                Map.entry("VCD_CPOM_METRICS", 1), Map.entry("VCD_CELL", 2), Map.entry("ACTIVITY_FRAMEWORK", 6),
                Map.entry("VCD_DEPLOYMENT", 1), Map.entry("crd_product_instance", 3), Map.entry("license", 1),
                Map.entry("asset", 1));
        // Counts occurrences by splitting on the type triple. With limit -1, trailing empty pieces
        // are kept, so n matches give n+1 pieces; for example, two VCD_VCENTER entries give 3
        // pieces, which counts as 2.
        expected.forEach((type, count) ->
                assertEquals(count, turtle.split("<urn:cdf:type> \"" + type + "\"", -1).length - 1, type));
        // The last value is an id joined with |, in the same form that VcdReportGeneratorTest
        // checks for the license resource.
        for (String value : List.of("\"14.7\"", "\"ENTERPRISE\"", "\"SN-4711-0815\"", "\"10.4.2\"",
                "\"5F2C8A10-AAAA-4B1E-9C3D-000000000001\"", "\"SN-4711-0815|vCloud Director|10.4.2\"")) {
            assertTrue(turtle.contains(value), value);
        }
    }

    @Test
    void missingPasswordStopsTheStart() throws Exception {
        Process process = run();
        String log = new String(process.getInputStream().readAllBytes());
        // Without vcd.client.password the start must fail with exit code 1 and the connection
        // message.
        assertEquals(1, process.waitFor());
        assertTrue(log.contains("Not enough information to connect to vCD."), log);
    }
}
