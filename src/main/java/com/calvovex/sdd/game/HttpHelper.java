package com.calvovex.sdd.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's HTTP GET helper. When the system property sdd.http.base is set (for example
 * http://127.0.0.1:8080), each request goes to that base instead of the URL's scheme and host.
 */
public class HttpHelper {

    public interface Callback {
        void onResponse(String body);
    }

    /**
     * Delivers the body in the Message's Bundle under "result" ("" on failure).
     */
    public static void request(final Handler handler, String url) {
        get(body -> {
            Message msg = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("result", body);
            msg.setData(data);
            handler.sendMessage(msg);
        }, url);
    }

    /**
     * Fetches the URL on a worker thread and hands the body to the callback there ("" on failure).
     */
    public static void get(final Callback callback, final String url) {
        new Thread(() -> {
            String body = "";
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        body = out.toString("UTF-8");
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                callback.onResponse(body);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }).start();
    }

    static String redirect(String url) {
        String base = System.getProperty("sdd.http.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }
}
