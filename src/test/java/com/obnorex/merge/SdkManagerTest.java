/*
 * Tests withdrawals through VideoAnswerWithdrawDialog after a WeChat login code is passed to
 * AgentBridge, and the ad slots the main screen reports loaded. The withdraw helper shows the
 * dialog with an amount and taps withdraw_now. Results come back as toasts and as records counted
 * by WinnerRecords, and the history screen lists the records it loads.
 */
package com.obnorex.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.WithdrawHistoryActivity;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.WinnerRecords;
import com.calvovex.sdd.view.VideoAnswerWithdrawDialog;
import com.obnorex.merge.agent.AgentBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The lottery's withdrawals through SdkManager and the account server, and their history. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest extends AppTest {

    @Test
    public void withdrawTwiceIsRefusedAndHistoryListsIt() {
        MainActivity main = startMain();
        // Every run uses a fresh login code, and no withdrawal starts until canWithdraw turns
        // true.
        AgentBridge.onWeixinLoginCode("withdraw-" + System.nanoTime());
        idleUntil(SdkManager::canWithdraw);
        withdraw(main, 0.5f);
        idleUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one record whose waKey starts with lottery_05 shows that the 0.5 withdrawal was
        // stored.
        idleUntil(() -> WinnerRecords.countWaKeyPrefix(main, "lottery_05") == 1);
        // 0.5 gives the same key again, which the server refuses.
        withdraw(main, 0.5f);
        idleUntil(() -> "重复提现209".equals(ShadowToast.getTextOfLatestToast()));
        // Every key of the amount used: nothing is asked of the server.
        WinnerRecords.cachedRecords = "{\"data\":[{\"waKey\":\"lottery_1_1\",\"fee\":\"1\"}]}";
        withdraw(main, 1f);
        assertEquals("提现已提交，请耐心等待", ShadowToast.getTextOfLatestToast());

        // Both caches are cleared so the history screen loads its list anew; the test then expects
        // one entry, the 0.5 withdrawal.
        WinnerRecords.cachedRecords = "";
        AdPreferences.getInstance().setWithDrawHis(main, "");
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("0.5元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.withdraw_amount)).getText().toString());
    }

    @Test
    public void eachAdFormatReportsItsOwnSlot() {
        // The main screen loads a rewarded video (slot 1001), then an interstitial (1010).
        startMain();
        List<String> logs = new ArrayList<>();
        // Only messages under the me_sdk tag count, and if the assertion fails its message prints
        // the whole list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("me_sdk")) {
            logs.add(item.msg);
        }
        assertTrue(logs.toString(), logs.contains("ad loaded 1001") && logs.contains("ad loaded 1010"));
    }

    static void withdraw(Context context, float amount) {
        // A new dialog is built on each call, and the click runs straight after show, so callers
        // must idle to see the results.
        VideoAnswerWithdrawDialog dialog = new VideoAnswerWithdrawDialog(context);
        dialog.setAmount(amount);
        dialog.show();
        dialog.findViewById(R.id.withdraw_now).performClick();
    }
}
