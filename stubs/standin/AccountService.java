/*
 * Stand-in for the maker's account and withdraw server (and WeChat's code exchange behind it),
 * which can't be had here. A login code becomes a user profile derived from the code, its avatar
 * the placeholder image avatar.png served here; a withdraw is recorded with the amount its key
 * names and answered as done, nothing is paid; the history lists the recorded withdraws. All of it
 * is kept in accounts.json in the data folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class AccountService {

    static void register(HttpServer server, File dataDir) {
        final File file = new File(dataDir, "accounts.json");
        final String avatars = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar/";
        server.createContext("/weixin/login", exchange -> answer(exchange,
                () -> login(StandInServer.query(exchange).getOrDefault("code", ""), avatars, file)));
        // Every user's avatar is the placeholder image.
        server.createContext("/avatar/", exchange -> StandInServer.send(exchange, "image/png", "avatar.png"));
        // Also serves /withdraw/history.
        server.createContext("/withdraw", exchange -> answer(exchange,
                () -> withdraw(StandInServer.query(exchange), exchange.getRequestURI().getPath().endsWith("/history"), file)));
    }

    static void answer(HttpExchange exchange, Callable<JSONObject> handler) throws IOException {
        String body;
        try {
            synchronized (AccountService.class) {
                body = handler.call().toString();
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, body);
    }

    /** WeChat's code exchange: the same code always gives the same user, its avatar served here. */
    static JSONObject login(String code, String avatars, File file) throws Exception {
        if (code.isEmpty()) {
            return new JSONObject().put("code", 40029).put("msg", "invalid code");
        }
        String id = "o" + sha1(code).substring(0, 15);
        JSONObject user = new JSONObject().put("userId", id).put("nickname", "微信用户" + id.substring(12))
                .put("avatar", avatars + id + ".png");
        JSONObject data = load(file);
        data.getJSONObject("users").put(id, user);
        save(file, data);
        return new JSONObject().put("code", 0).put("data", user);
    }

    static JSONObject withdraw(Map<String, String> query, boolean history, File file) throws Exception {
        String userId = query.getOrDefault("userId", "");
        String waKey = query.getOrDefault("waKey", "");
        JSONObject data = load(file);
        JSONArray records = data.getJSONObject("withdraws").optJSONArray(userId);
        if (records == null) {
            records = new JSONArray();
        }
        if (!data.getJSONObject("users").has(userId)) {
            return new JSONObject().put("code", 403).put("msg", "未登录");
        } else if (history) {
            return new JSONObject().put("code", 0).put("data", records);
        } else if (amount(waKey) == null) {
            return new JSONObject().put("code", 400).put("msg", "未知提现项");
        }
        for (int i = 0; i < records.length(); i++) {
            if (waKey.equals(records.getJSONObject(i).optString("waKey"))) {
                return new JSONObject().put("code", 209).put("msg", "重复提现");
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        records.put(new JSONObject().put("waKey", waKey).put("fee", amount(waKey))
                .put("updatedAt", now).put("createdAt", now).put("status", 1));
        data.getJSONObject("withdraws").put(userId, records);
        save(file, data);
        return new JSONObject().put("code", 0).put("msg", "ok");
    }

    /** The yuan a key names in its middle part: big_03_1 is 0.3, small_1_2 is 1, else null. */
    static Double amount(String waKey) {
        String[] parts = waKey.split("_");
        if (parts.length != 3 || !parts[1].matches("\\d+")) {
            return null;
        }
        return Double.parseDouble(parts[1].startsWith("0") ? "0." + parts[1].substring(1) : parts[1]);
    }

    static JSONObject load(File file) throws Exception {
        JSONObject data = new JSONObject(StandInServer.read(file));
        if (!data.has("users")) {
            data.put("users", new JSONObject()).put("withdraws", new JSONObject());
        }
        return data;
    }

    static void save(File file, JSONObject data) throws IOException {
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
