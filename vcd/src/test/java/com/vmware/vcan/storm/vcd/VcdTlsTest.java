/*
 * Checks that VcdInformationManager reaches the server over HTTPS as the SSL properties direct.
 * Setup runs the JDK keytool to make a self-signed key pair, export its certificate and import it
 * into a separate truststore, then starts StandInServer on that keystore. Each case starts a fresh
 * non-web Spring context aimed at the server's port, counts the fetched cells and closes the
 * context.
 */
package com.vmware.vcan.storm.vcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.ws.rs.ProcessingException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import standin.StandInServer;

/**
 * The VCD login over HTTPS, with the stand-in server's self-signed certificate.
 */
class VcdTlsTest {

    static StandInServer server;
    static Path dir;

    @BeforeAll
    static void startServer() throws Exception {
        // Each keytool call runs in this directory, so the relative keystore, certificate and
        // truststore names all land here.
        dir = Files.createTempDirectory("tls");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-keystore", "standin.p12", "-storetype", "PKCS12", "-storepass", "changeit");
        keytool(keytool, "-exportcert", "-alias", "standin", "-keystore", "standin.p12", "-storepass", "changeit",
                "-file", "standin.crt");
        keytool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", "standin.crt",
                "-keystore", "truststore.p12", "-storetype", "PKCS12", "-storepass", "changeit");
        // The sample data path is resolved against the module's working directory, and the jmx
        // entry is dropped before serving.
        ObjectNode data = (ObjectNode) new ObjectMapper().readTree(Path.of("../stubs/sample-data.json").toFile());
        data.remove("jmx");
        // Port 0 lets the server take a free port, which context reads back through getPort.
        server = StandInServer.start(data, 0, dir, dir.resolve("standin.p12").toString(), "changeit");
    }

    static void keytool(String... command) throws Exception {
        // Setup fails unless keytool exits with status 0, and inheritIO shows its output in the
        // test console.
        assertEquals(0, new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start().waitFor());
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    static ConfigurableApplicationContext context(String... properties) {
        // The endpoint and credentials are set first, then the caller's extra properties are
        // added.
        return new SpringApplicationBuilder(VcdInformationManagerTest.VcdConfig.class).web(WebApplicationType.NONE)
                .properties("vcd.client.endpoint=https://127.0.0.1:" + server.getPort() + "/",
                        "vcd.client.username=administrator", "vcd.client.adminOrg=System",
                        "vcd.client.password=standin-password")
                .properties(properties).run();
    }

    static int cells(String... properties) {
        // Try-with-resources closes each context, so no two cases use the same client.
        try (ConfigurableApplicationContext context = context(properties)) {
            return context.getBean(VcdInformationManager.class).fetchCellData().size();
        }
    }

    @Test
    void httpsFollowsTheSslSettings() {
        // The sample data yields 2 cells, both with SSL checks off and with the generated
        // truststore on TLS 1.2 or 1.3.
        assertEquals(2, cells("vcloud.ssl.enabled=false"));
        String truststore = "javax.net.ssl.trustStore=" + dir.resolve("truststore.p12");
        assertEquals(2, cells(truststore, "javax.net.ssl.trustStoreType=PKCS12",
                "javax.net.ssl.trustStorePassword=changeit", "vcloud.https.protocols=TLSv1.2,TLSv1.3"));
        // A client that allows only TLS 1.1 must fail with ProcessingException.
        assertThrows(ProcessingException.class, () -> cells(truststore, "javax.net.ssl.trustStoreType=PKCS12",
                "javax.net.ssl.trustStorePassword=changeit", "vcloud.https.protocols=TLSv1.1"));
        // With SSL left on and no truststore properties, the call must fail with the configuration
        // message.
        Exception e = assertThrows(Exception.class, () -> cells("vcloud.https.protocols=TLSv1.2"));
        assertTrue(e.getMessage().contains("ssl is enabled, truststore file, password and type must be passed in"));
    }
}
