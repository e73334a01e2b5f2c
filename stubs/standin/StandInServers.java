/*
 * Stand-in for the servers the app talks to, which can't be had here: one HTTP server on a
 * loopback port that tells them apart by the first path segment, the host written in the app's
 * code (see jp.co.jalrelin.exreserve.api.ServerSetting, which rewrites "https://host/path" to
 * "<setting>/host/path"):
 *  - config.railway.example: the app-config server, serving the files under data/config;
 *  - messaging.railway.example: the messaging SDK's server (MessagingServer);
 *  - the reservation backend's hosts of the app's EnvironmentType (main.example, smart.example and
 *    the dev ones): ReservationServer, with the data under data/exreserve.
 * Started in-process by the tests and by the README's start command.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServers {
    public static final String CONFIG_HOST = "config.railway.example";
    public static final String MESSAGING_HOST = "messaging.railway.example";

    private final HttpServer server;
    private final Map<String, HttpHandler> hosts = new HashMap<>();
    final MessagingServer messaging;
    private final ReservationServer reservation;

    private StandInServers(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        hosts.put(CONFIG_HOST, exchange -> serveFile(exchange, dataDir.resolve("config")));
        messaging = new MessagingServer(dataDir.resolve("messaging"));
        hosts.put(MESSAGING_HOST, messaging);
        reservation = new ReservationServer(dataDir.resolve("exreserve"));
        for (String host : ReservationServer.HOSTS) {
            hosts.put(host, reservation);
        }
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the servers on a free loopback port, with the data under {@code dataDir}. */
    public static StandInServers start(Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServers servers = new StandInServers(server, dataDir);
        server.start();
        return servers;
    }

    /** The value for the app's setting (ServerSetting.PROPERTY). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The reservation backend, whose state the tests read. */
    public ReservationServer reservation() {
        return reservation;
    }

    public void stop() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/", 3);
        HttpHandler handler = parts.length > 1 ? hosts.get(parts[1]) : null;
        if (handler == null) {
            send(exchange, 404, "text/plain", "unknown host");
            return;
        }
        try {
            handler.handle(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Serves the file named by the last path segment from {@code dir}. */
    private static void serveFile(HttpExchange exchange, Path dir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1)).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such file");
            return;
        }
        send(exchange, 200, path.endsWith(".xml") ? "application/xml" : "application/json", Files.readString(file));
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with the bytes as the given content type; no bytes is an empty body. */
    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the servers until the process ends, printing the setting's value. */
    public static void main(String[] args) throws Exception {
        StandInServers servers = start(Paths.get(args.length > 0 ? args[0] : "stubs/standin/data"));
        System.out.println(jp.co.jalrelin.exreserve.api.ServerSetting.PROPERTY + "=" + servers.baseUrl());
        Thread.currentThread().join();
    }
}
