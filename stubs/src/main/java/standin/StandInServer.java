// Stand-in for the servers this program talks to, which can't be had here: the VCD server (sessions,
// query API, cloudapi), its cells' JMX beans (see JmxStandIn) and the phone-home upload endpoint.
// All of it is served from one JSON data file; see stubs/sample-data.json.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: java standin.StandInServer DATA_FILE [UPLOAD_DIR] with -Dstandin.port=PORT (default
 * 8080), and for HTTPS -Dstandin.keystore=FILE -Dstandin.keystorePassword=PASSWORD.
 */
public class StandInServer {
    private static final String SESSION_HEADER = "x-vcloud-authorization";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode data;
    private final Path uploadDir;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private JmxStandIn jmx;

    private StandInServer(JsonNode data, Path uploadDir) {
        this.data = data;
        this.uploadDir = uploadDir;
    }

    public static void main(String[] args) throws Exception {
        JsonNode data = MAPPER.readTree(Path.of(args[0]).toFile());
        StandInServer server = start(data, Integer.getInteger("standin.port", 8080),
                Path.of(args.length > 1 ? args[1] : "uploads"),
                System.getProperty("standin.keystore"), System.getProperty("standin.keystorePassword"));
        System.out.println("Stand-in server pid " + ProcessHandle.current().pid() + " on port " + server.getPort());
    }

    /**
     * Serves data on the loopback port (0 picks a free one), over HTTPS when a keystore is given,
     * and its "jmx" part, if any, through JmxStandIn.
     */
    public static StandInServer start(JsonNode data, int port, Path uploadDir, String keystore,
                                      String keystorePassword) throws Exception {
        StandInServer server = new StandInServer(data, uploadDir);
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (keystore == null) {
            server.http = HttpServer.create(address, 0);
        } else {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(keystore)) {
                keyStore.load(in, keystorePassword.toCharArray());
            }
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, keystorePassword.toCharArray());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server.http = https;
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        if (data.has("jmx")) {
            server.jmx = JmxStandIn.start(data.get("jmx"));
        }
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (jmx != null) {
            jmx.stop();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JsonNode body = null;
        if (method.equals("POST") && path.startsWith("/upload/")) {
            Path file = uploadDir.resolve(path.substring("/upload/".length()))
                    .resolve(query.getOrDefault("uploadId", UUID.randomUUID().toString()) + ".ttl");
            Files.createDirectories(file.getParent());
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, file);
            }
            status = 201;
        } else if (method.equals("POST") && path.equals("/api/sessions")) {
            status = 401;
            if (knownUser(exchange.getRequestHeaders().getFirst("Authorization"))) {
                String token = UUID.randomUUID().toString();
                sessions.add(token);
                exchange.getResponseHeaders().add(SESSION_HEADER, token);
                status = 200;
            }
        } else if (!sessions.contains(String.valueOf(exchange.getRequestHeaders().getFirst(SESSION_HEADER)))) {
            status = 401;
        } else if (method.equals("DELETE") && path.equals("/api/session")) {
            sessions.remove(exchange.getRequestHeaders().getFirst(SESSION_HEADER));
            status = 204;
        } else if (method.equals("GET") && path.equals("/api/query")) {
            body = page(data.path("query").path(query.get("type")), query);
        } else if (method.equals("GET") && path.startsWith("/cloudapi/1.0.0/")) {
            body = page(data.path("cloudapi").path(path.substring("/cloudapi/1.0.0/".length())), query);
        } else {
            status = 404;
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body == null ? new byte[0] : MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Basic user@org:password matching one of the data file's users.
     */
    private boolean knownUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        for (JsonNode user : data.path("users")) {
            if (credentials.equals(user.path("name").asText() + "@" + user.path("org").asText() + ":"
                    + user.path("password").asText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The asked page of the list, its page size capped by the data file's pageSizeCap.
     */
    private JsonNode page(JsonNode list, Map<String, String> query) {
        // Only page and pageSize are read here; the filter, sortAsc and sortDesc parameters that
        // the API interfaces send are ignored, so every list is paged whole and in data-file
        // order. The VCD server applies filter and sort before paging.
        int pageSize = Math.min(Integer.parseInt(query.getOrDefault("pageSize", "25")),
                data.path("pageSizeCap").asInt(Integer.MAX_VALUE));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        ArrayNode values = MAPPER.createArrayNode();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            values.add(list.get(i));
        }
        ObjectNode result = MAPPER.createObjectNode().put("page", page).put("pageSize", pageSize)
                .put("total", list.size()).put("pageCount", (list.size() + pageSize - 1) / pageSize);
        result.set("values", values);
        return result;
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                String[] pair = parameter.split("=", 2);
                parameters.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }
}
