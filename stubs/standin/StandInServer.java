/*
 * Stand-in for the maker's servers (remote params, server time, the feed's videos, and the
 * services registered below), which can't be had here. It serves them on loopback; the app reaches
 * it when the system property sdd.http.base points at base(). The params come from params.json in
 * the data folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    private final HttpServer server;

    private StandInServer(File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/param/get", exchange -> {
            try {
                String key = query(exchange).get("key");
                JSONObject params = new JSONObject(read(new File(dataDir, "params.json"))).optJSONObject(key);
                if (params == null) {
                    reply(exchange, 404, "{\"paramValue\":\"\"}");
                } else {
                    reply(exchange, 200, new JSONObject().put("paramValue", params.toString()).toString());
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        // The time as TimeUtil parses it: epoch milliseconds between one leading and two trailing characters.
        server.createContext("/api/apps/game/timestamp.action",
                exchange -> reply(exchange, 200, "(" + System.currentTimeMillis() + ");"));
        // The feed's videos (http://video.example/<id>.mp4): each is the placeholder video.
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().matches("/\\d+\\.mp4")) {
                send(exchange, "video/mp4", "video.mp4");
            } else {
                reply(exchange, 404, "{}");
            }
        });
        AccountService.register(server, dataDir);
        server.start();
    }

    /** Starts the server on a free loopback port, reading its data from dataDir. */
    public static StandInServer start(File dataDir) throws IOException {
        return new StandInServer(dataDir);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static String read(File file) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}";
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void reply(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with one of the files shipped beside this class. */
    static void send(HttpExchange exchange, String type, String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            reply(exchange, 200, type, in.readAllBytes());
        }
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
