package com.calvovex.sdd.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.tiktok.custom.JzvdStdTikTok;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTikTokTest extends AppTest {

    @Test
    public void itsLauncherEntryShowsTheFeedFullScreenAndBackLeaves() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.calvovex.sdd");
        Intent intent = null;
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        for (ResolveInfo entry : entries) {
            if (entry.activityInfo.name.equals(ActivityTikTok.class.getName())) {
                intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        Activity tiktok = Robolectric.buildActivity(ActivityTikTok.class, intent).setup().get();
        for (int i = 0; i < 3; i++) {
            idleFor(1000);
        }
        assertTrue((tiktok.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        List<String> shown = texts(tiktok.getWindow().getDecorView());
        assertEquals(shown.toString(), 3, shown.size());
        assertTrue(shown.get(0).startsWith("#"));
        assertEquals(5, ((JzvdStdTikTok) tiktok.findViewById(R.id.videoplayer)).n);

        tiktok.onBackPressed();
        assertTrue(tiktok.isFinishing());
    }
}
