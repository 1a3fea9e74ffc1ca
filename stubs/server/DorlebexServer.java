/*
 * Stand-in for the Dorlebex SDK's ad server, not the real service. Serves on 127.0.0.1:
 *   GET  /init?publisher_id=&token=...  {"status":{"is_successful":b},"data":{properties}}; success
 *        needs a numeric publisher_id and a non-empty token; both domains are this server.
 *   POST /events                        keeps and prints each event JSON body, one per line.
 *   GET  /banner?publisher_id=          a small banner page.
 *   GET  /loader                        the small HTML loader page (html_loader_default_link).
 * Run: java stubs/server/DorlebexServer.java [PORT]; from tests: DorlebexServer.start(0).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DorlebexServer {
    private final HttpServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private DorlebexServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/init", this::init);
        server.createContext("/events", this::events);
        server.createContext("/banner", ex -> html(ex, "<html><body><div id=\"banner\">Banner for publisher "
                + query(ex).getOrDefault("publisher_id", "").replaceAll("[^0-9]", "") + "</div></body></html>"));
        server.createContext("/loader", ex -> html(ex, "<html><body><div id=\"loader\">Dorlebex loader</div></body></html>"));
        server.start();
    }

    // Starts a server on port (0 = a free port).
    public static DorlebexServer start(int port) throws IOException {
        return new DorlebexServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    // Every event body received so far, in order (a synchronized list).
    public List<String> events() {
        return events;
    }

    private void init(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String publisherId = q.getOrDefault("publisher_id", "");
        String token = q.getOrDefault("token", "");
        boolean ok = publisherId.matches("[0-9]+") && !token.isEmpty();
        String body = "{\"status\":{\"is_successful\":" + ok + "}";
        if (ok) {
            body += ",\"data\":{\"sdk_style_version\":1,\"should_enable_chrome_debug\":false,"
                    + "\"gps_feed_api_domain\":\"" + baseUrl() + "\",\"waterfall_domain\":\"" + baseUrl() + "\","
                    + "\"html_loader_default_link\":\"" + baseUrl() + "/loader\"}";
        }
        send(ex, 200, "application/json", body + "}");
    }

    private void events(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only");
            return;
        }
        String event = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("\n", " ");
        events.add(event);
        System.out.println(event);
        send(ex, 200, "application/json", "{\"status\":{\"is_successful\":true}}");
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        DorlebexServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("DorlebexServer stand-in listening on " + s.baseUrl());
    }
}
