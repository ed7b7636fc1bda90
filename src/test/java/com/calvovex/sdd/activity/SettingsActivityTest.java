/*
 * Opens SettingsActivity through the setting button on MainActivity's withdraw tab, after a login
 * done with WithdrawFragmentTest.login. It checks the title, nickname, user id and avatar against
 * SdkManager's logged-in user. openedUrl then clicks each policy link and reads the page address
 * it passes on.
 */
package com.calvovex.sdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.ttview.WithdrawFragmentTest;
import com.obnorex.merge.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTest {

    /**
     * Clicks the first view whose text contains link and returns the web_view_url extra of the
     * intent that click starts. found.get(0) throws if no view matches.
     */
    static String openedUrl(SettingsActivity settings, String link) {
        ArrayList<View> found = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, link, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(settings).getNextStartedActivity().getStringExtra("web_view_url");
    }

    @Test
    public void settingsShowTheUserAndThePolicyLinks() {
        WithdrawFragmentTest.login();
        MainActivity main = startMain();
        WithdrawFragmentTest.withdrawTab(main).getView().findViewById(R.id.setting).performClick();
        // Built from the intent the main screen started, so the activity gets that intent's
        // extras.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = settings.getWindow().getDecorView();

        assertEquals("设置", WithdrawFragmentTest.text(root, R.id.title));
        assertEquals(SdkManager.getNickname(), WithdrawFragmentTest.text(root, R.id.nickname));
        assertTrue(SdkManager.getNickname().startsWith("微信用户"));
        assertEquals(SdkManager.getUserId(), WithdrawFragmentTest.text(root, R.id.userId));
        ImageView avatar = root.findViewById(R.id.wx_logo);
        // The avatar loads asynchronously; once its drawable becomes a BitmapDrawable, the image
        // has arrived.
        idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // Each call removes its own started intent from the queue, so the second link's check sees
        // only its own intent.
        assertEquals("http://yszc.example/sdb.html", openedUrl(settings, "隐私政策"));
        assertEquals("http://yszc.example/sdb-user.html", openedUrl(settings, "用户协议"));
    }
}
