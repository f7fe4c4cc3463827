// Stand-in for the servers the app talks to: the config server (the JSON config at
// Service.systemConfig) and the GIS server (feature layers' descriptions and features, the
// basemap's description). It answers every request from the data files under
// stubs/server/data/<host>/<path>, a folder's file being index.json, whatever the method and
// query; nothing is computed for a request. The JVM finds it through stubs/server/hosts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int PORT = 80;
    public static final Path DATA = Paths.get("stubs", "server", "data").toAbsolutePath();
    // Kept in the system properties, which every class loader of the JVM shares.
    private static final String SERVER = "stubserver.server";
    private static final String REQUESTS = "stubserver.requests";

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on port " + PORT + ", serving " + DATA);
    }

    public static synchronized void start() throws IOException {
        if (System.getProperties().get(SERVER) != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(PORT), 0);
        List<String> requests = requests();
        server.createContext("/", exchange -> handle(exchange, requests));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.getProperties().put(SERVER, server);
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(SERVER);
        if (server != null) {
            server.stop(0);
        }
    }

    /** "host/path?query" of each request served, oldest first. */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> requests() {
        return (List<String>) System.getProperties().computeIfAbsent(REQUESTS,
                key -> Collections.synchronizedList(new ArrayList<String>()));
    }

    private static void handle(HttpExchange exchange, List<String> requests) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        requests.add(host + exchange.getRequestURI());
        Path file = DATA.resolve(host + exchange.getRequestURI().getPath()).normalize();
        if (Files.isDirectory(file)) {
            file = file.resolve("index.json");
        }
        OutputStream out = exchange.getResponseBody();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json")
                    ? "application/json; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            out.write(body);
        }
        out.close();
    }
}
