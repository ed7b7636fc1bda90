/*
 * Stand-in for the video cache library (com.a.a.f, an HTTP proxy cache; not served): a small
 * working replacement. It downloads videos whole into the cache folder (cacheDir/video-cache),
 * keeps at most the size and file count that the builder sets, dropping the least recently used
 * files first, and gives the local copy of a URL once it is there and the URL itself otherwise.
 * A failed download leaves nothing behind, so the URL is played directly.
 */
package com.a.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class f {
    private static final ExecutorService downloader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "video-cache");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());
    private final File dir;
    private final long maxSize;
    private final int maxCount;

    private f(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        dir.mkdirs();
    }

    /** The URL to play: the cached file when the whole video is here, else the URL itself. */
    public String a(String url) {
        File file = fileFor(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        return url;
    }

    /**
     * Preloads a URL in the background. percent is the share of the video wanted; the app asks for
     * 100 and the file is always fetched whole.
     */
    public void a(final String url, int percent) {
        if (url == null || fileFor(url).exists() || !pending.add(url)) {
            return;
        }
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } finally {
                    pending.remove(url);
                }
            }
        });
    }

    private void download(String url) {
        File file = fileFor(url);
        File part = new File(dir, file.getName() + ".download");
        HttpURLConnection connection = null;
        try {
            // Through the app's setting sdd.http.base, as the app's own requests go (README).
            String base = System.getProperty("sdd.http.base");
            URL target = new URL(url);
            if (base != null && !base.isEmpty()) {
                target = new URL(base + target.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
            trim();
        } catch (IOException e) {
            System.out.println("video cache: " + e);
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Drops the least recently used files until the count and size limits hold. */
    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        int count = 0;
        for (File file : files) {
            if (!file.getName().endsWith(".download")) {
                size += file.length();
                count++;
            }
        }
        for (File file : files) {
            if (count <= maxCount && size <= maxSize) {
                break;
            }
            if (!file.getName().endsWith(".download")) {
                size -= file.length();
                count--;
                file.delete();
            }
        }
    }

    private File fileFor(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            String path = Uri.parse(url).getLastPathSegment();
            if (path != null && path.lastIndexOf('.') > 0) {
                name.append(path.substring(path.lastIndexOf('.')));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builder: the cache folder of the app, with size and file count limits. */
    public static class a_2 {
        private final Context context;
        private long maxSize = Long.MAX_VALUE;
        private int maxCount = Integer.MAX_VALUE;

        public a_2(Context context) {
            this.context = context;
        }

        /** Most bytes kept. */
        public a_2 a(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** Most files kept. */
        public a_2 a(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public f a() {
            return new f(new File(context.getCacheDir(), "video-cache"), maxSize, maxCount);
        }
    }
}
