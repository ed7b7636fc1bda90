package com.calvovex.sdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.calvovex.sdd.protocol.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The splash screen's ad: shown in its container, and its dismissal leads on to the consent screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends AppTest {

    @Test
    public void dismissedSplashAdLeadsOn() throws Exception {
        // A server that never answers, so neither the params reply nor the 3 s timer leads on first.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("sdd.http.base", "http://127.0.0.1:" + silent.getLocalPort());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idleFor(100);
            ViewGroup container = splash.findViewById(R.id.splash_ad_container);
            assertEquals(1, container.getChildCount());
            assertNull(shadowOf(splash).getNextStartedActivity());

            container.getChildAt(0).performClick();
            assertEquals(0, container.getChildCount());
            assertEquals(ProtocolActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }
}
