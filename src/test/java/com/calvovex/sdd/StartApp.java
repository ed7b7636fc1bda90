package com.calvovex.sdd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calvovex.sdd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * The start command (README): runs the app as a person would, from the manifest's launcher
 * activity, with the stand-in servers on loopback. It follows each activity the app starts, agrees
 * to the consent dialog, and prints the texts each screen and dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calvovex.sdd");
        Set<Dialog> seen = new HashSet<>();
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idleFor(1000);
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.println(texts(activity.getWindow().getDecorView()));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && seen.add(dialog)) {
                    System.out.println("== dialog " + dialog.getClass().getSimpleName());
                    System.out.println(texts(dialog));
                    // Agree, as the user does, when the consent dialog asks.
                    android.view.View agree = dialog.findViewById(R.id.dialog_positive);
                    if (agree != null) {
                        agree.performClick();
                    }
                }
            }
            if (activity instanceof MainActivity) {
                break;
            }
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
