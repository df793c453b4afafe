/*
 * Checks PhoneHome against a local HTTP server that records each request as its path with query,
 * its content type and its body. Before each test, the production and testing upload URLs are
 * pointed at that server through system properties. send builds CollectorProperties for instance
 * inst1 and posts one VCD_DEPLOYMENT resource with id d1.
 */
package com.vmware.vcan.storm.outbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.vmware.ph.client.api.commondataformat.types.Resource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PhoneHomeTest {
   /**
    * A thread-safe list, because the server's handler thread adds entries while the test thread
    * reads them.
    */
   private static final List<String> uploads = new CopyOnWriteArrayList<>();
   private static HttpServer server;

   @BeforeAll
   static void startUploadEndpoint() throws IOException {
      server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      server.createContext("/", exchange -> {
         uploads.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                 + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
         // A length of -1 answers 200 with no response body.
         exchange.sendResponseHeaders(200, -1);
         exchange.close();
      });
      server.start();
   }

   @AfterAll
   static void stopUploadEndpoint() {
      server.stop(0);
   }

   @BeforeEach
   void pointAtEndpoint() {
      uploads.clear();
      String base = "http://localhost:" + server.getAddress().getPort();
      System.setProperty("ph.upload.url.production", base + "/production");
      System.setProperty("ph.upload.url.testing", base + "/testing");
   }

   @Test
   void uploadsOnlyWhenEnabledToTheChosenEnvironment() {
      // With sendPayload false, nothing reaches the server.
      send(false, "prod");
      assertEquals(List.of(), uploads);

      send(true, "prod");
      assertEquals(1, uploads.size());
      // The body must name the instance inst1 before the resource id d1; (?s) lets . match across
      // newlines.
      assertTrue(uploads.get(0).matches("(?s)/production\\?uploadId=[-0-9a-f]+ text/turtle .*inst1.*d1.*"));

      // The environment must be exactly prod to pick the production URL, so Prod is sent to the
      // testing URL.
      send(true, "Prod");
      assertTrue(uploads.get(1).startsWith("/testing?uploadId="));
   }

   @Test
   void failsWhenNothingAnswers() throws IOException {
      // Binding a socket and then closing it leaves a port with nothing listening, so the upload
      // finds no server. A null environment also picks the testing URL.
      try (ServerSocket socket = new ServerSocket(0)) {
         System.setProperty("ph.upload.url.testing", "http://localhost:" + socket.getLocalPort() + "/testing");
      }
      // The failed upload reaches the caller as PhoneHomeException.
      assertThrows(PhoneHomeException.class, () -> send(true, null));
   }

   private static void send(boolean sendPayload, String environment) {
      CollectorProperties properties = new CollectorProperties();
      properties.setId("vcan");
      properties.setInstance("inst1");
      properties.setEnvironment(environment);
      properties.setSendPayload(sendPayload);
      new PhoneHome(properties).send(new Resource("VCD_DEPLOYMENT", "d1", new Resource.KeyValue[0], null));
   }
}
