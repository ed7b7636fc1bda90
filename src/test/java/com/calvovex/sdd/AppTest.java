package com.calvovex.sdd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.cache.NativeDataCache;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.WinnerRecords;
import com.calvovex.sdd.protocol.PrivacyPreferences;
import com.calvovex.sdd.tiktok.custom.QuizManager;
import com.calvovex.sdd.view.RewardTaskDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import standin.StandInServer;

/**
 * Base of the tests: the stand-in server, the main looper driven in small steps of the fake
 * clock (the pages run endless animations, so frames don't advance it on their own), the texts on
 * screen.
 */
public abstract class AppTest {

    static StandInServer server;
    static File dataDir;

    /**
     * Starts the stand-in server (once per JVM) on a fresh data folder whose params put the
     * activity in its first hour, with every ad switch on, and points the app at it.
     */
    public static File startServer() throws IOException {
        if (server == null) {
            dataDir = Files.createTempDirectory("standin").toFile();
            server = StandInServer.start(dataDir);
        }
        writeParams("{\"sKs\":1,\"va\":1,\"qa\":1,\"ac\":1,\"ao\":1,\"st\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS))
                + "\",\"sth\":24,\"gt\":24,\"edv\":1}");
        System.setProperty("sdd.http.base", server.base());
        return dataDir;
    }

    @Before
    public void pauseFrames() throws Exception {
        ShadowChoreographer.setPaused(true);
        startServer();
        // Caches that outlive a test in this JVM while the app's data is new for each test.
        for (Class<?> holder : new Class<?>[]{PrivacyPreferences.class, NativeDataCache.class, QuizManager.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        WinnerRecords.cachedRecords = "";
        RewardTaskDialog.hasShownRound = false;
        MainActivity.bigOnlyTapCount = 0;
        // The device's side of the video player: every video is an hour-long clip whose first frame
        // shows as soon as it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(3600000, 0);
            clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return clip;
        });
        Jzvd.CURRENT_JZVD = null;
        JZMediaInterface.SAVED_SURFACE = null;
    }

    /**
     * Starts the main screen as the app does and runs its first frames: the pager is laid out,
     * then the feed is built, then its first page.
     */
    public static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3000);
        return main;
    }

    /** The same for a returning user: no new-user dialog. */
    public static MainActivity startMain() {
        AdPreferences.getInstance().setFirstActive(RuntimeEnvironment.getApplication(), 0);
        return launchMain();
    }

    public static String reply;
    /** While set and not counted down, the server below holds its answers. */
    public static volatile CountDownLatch hold;

    /** Points the app at a server that answers every request with {@link #reply}. */
    public static void answerWith(String json) throws Exception {
        reply = json;
        HttpServer replying = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replying.createContext("/", exchange -> {
            try {
                if (hold != null) hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        replying.start();
        System.setProperty("sdd.http.base", "http://127.0.0.1:" + replying.getAddress().getPort());
    }

    /** The remote params the stand-in answers for the app id. */
    public static void writeParams(String params) throws IOException {
        Files.write(new File(dataDir, "params.json").toPath(),
                ("{\"sdd_quiz_01\":" + params + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper for that long on the fake clock, in steps of a frame, so that timers
     * that post again and frames run as often as they would. The playing video's thread runs with
     * it.
     */
    public static void idleFor(long millis) {
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 10);
            showVideo();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /**
     * What a device's screen does for the started video (Robolectric has no TextureView): its
     * view, once on screen, gets a surface, and the player's media thread runs what is due.
     */
    static void showVideo() {
        Jzvd player = Jzvd.CURRENT_JZVD;
        if (player == null || player.mediaInterface == null) {
            return;
        }
        if (JZMediaInterface.SAVED_SURFACE == null && player.textureView != null
                && player.textureView.isAttachedToWindow()) {
            player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        }
        if (player.mediaInterface.mMediaHandler != null) {
            shadowOf(player.mediaInterface.mMediaHandler.getLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idleFor(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // Pages of a pager that are off screen are skipped too.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
