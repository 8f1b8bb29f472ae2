/*
 * Stand-in for the app's own config server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that serves the JSON file it is given under that file's name and answers 404 for
 * anything else. The start (AppStart) and the launcher's tests point Config.APP_BASE_URL at it.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    private final HttpServer server;
    private final String path;

    /** Serves {@code json} on the given port of 127.0.0.1; port 0 takes a free one. */
    public ConfigServer(Path json, int port) throws IOException {
        byte[] body = Files.readAllBytes(json);
        path = "/" + json.getFileName();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals(path);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
