/*
 * Stand-in for the app's version server: answers any method on /app_version/<package> with
 * {"force":<force>,"version":"<version>"}. Run: java stubs/server/VersionServer.java <port> <version> [force]
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {

    /** Starts the server on loopback; port 0 takes a free one. */
    public static HttpServer start(int port, String version, boolean force) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app_version/", exchange -> {
            byte[] body = ("{\"force\":" + force + ",\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args.length > 2 && Boolean.parseBoolean(args[2]));
    }
}
