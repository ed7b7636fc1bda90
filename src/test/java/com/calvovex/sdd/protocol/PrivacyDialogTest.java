/*
 * Checks PrivacyDialog as ProtocolActivity shows it. It covers agree, decline, taps outside the
 * dialog, and the two linked titles in its text that open WebViewActivity. The @Before step builds
 * a fresh gate each test and takes the latest dialog, so no consent may be stored at that point.
 * When consent is stored the gate goes straight to MainActivity, as SplashActivityTest shows.
 */
package com.calvovex.sdd.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The consent dialog as ProtocolActivity shows it on first launch. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest extends AppTest {

    ProtocolActivity gate;
    PrivacyDialog dialog;

    @Before
    public void showTheGate() {
        gate = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // The cast fails if the latest dialog is of another type.
        dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeKeepsConsentAndOpensTheMainScreen() {
        assertTrue(dialog.isShowing());
        // Agree must store consent, dismiss the dialog, start MainActivity and finish the gate.
        dialog.findViewById(R.id.dialog_positive).performClick();

        assertTrue(PrivacyPreferences.getInstance(gate).isAgreed());
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void declineFinishesAndKeepsNothing() {
        dialog.findViewById(R.id.dialog_negative).performClick();
        // Runs anything the decline posts before the checks.
        idleFor(100);

        assertTrue(gate.isFinishing());
        assertFalse(PrivacyPreferences.getInstance(gate).isAgreed());
        assertEquals(null, shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void outsideTapsDoNothing() {
        // Well beyond the window's touch slop, so Android takes it for a tap outside.
        dialog.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                android.view.MotionEvent.ACTION_DOWN, -100, -100, 0));
        dialog.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                android.view.MotionEvent.ACTION_UP, -100, -100, 0));
        // Both still hold, so an outside tap neither cancels the dialog nor ends the gate.
        assertTrue(dialog.isShowing());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void theLinksOpenTheirPages() {
        TextView text = dialog.findViewById(R.id.center_content);
        Spanned spanned = (Spanned) text.getText();
        String[] urls = {"http://legal.example/user.html", "http://legal.example/privacy.html"};
        // Each title's start offset in the text; its first character carries that link's
        // ClickableSpan.
        int[] at = {spanned.toString().indexOf("《用户协议》"), spanned.toString().indexOf("《隐私政策》")};
        for (int i = 0; i < 2; i++) {
            // Index 0 throws if no span covers that character.
            spanned.getSpans(at[i], at[i] + 1, ClickableSpan.class)[0].onClick(text);
            Intent intent = shadowOf(gate).getNextStartedActivity();
            assertEquals(urls[i], intent.getStringExtra("web_view_url"));

            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            // The page's WebView must load the exact address passed in the extra.
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            page.findViewById(R.id.close_web).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
