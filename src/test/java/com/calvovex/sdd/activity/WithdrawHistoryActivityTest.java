/*
 * Checks that WithdrawHistoryActivity first lists the history cached in AdPreferences, then
 * replaces it with the server's reply. Two withdrawals through SdkManager give the server a
 * history, and that reply is captured ahead of time. The AppTest latch hold keeps the activity's
 * own fetch from being answered until the cached rows are checked. row turns one adapter row into
 * a single comparable string.
 */
package com.calvovex.sdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.ttview.WithdrawFragmentTest;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.TixianCallback;
import com.obnorex.merge.TixianHistoryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryActivityTest extends AppTest {

    /** Each row's kind, time, amount and status icon. */
    static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row each call, so the string reflects
        // the adapter's current data.
        View row = list.getAdapter().getView(position, null, list);
        // getCreatedFromResId gives the drawable's resource id; its entry name identifies the
        // status icon.
        int icon = shadowOf(((ImageView) row.findViewById(R.id.withdraw_status)).getDrawable()).getCreatedFromResId();
        return WithdrawFragmentTest.text(row, R.id.withdraw_type) + " " + WithdrawFragmentTest.text(row, R.id.withdraw_time)
                + " " + WithdrawFragmentTest.text(row, R.id.withdraw_amount) + " " + row.getResources().getResourceEntryName(icon);
    }

    @Test
    public void historyFetchesAndListsEachWithdraw() throws Exception {
        WithdrawFragmentTest.login();
        final AtomicInteger done = new AtomicInteger();
        for (String key : Arrays.asList("small_1_1", "big_05_1")) {
            // The count is recorded before each withdrawal, so the wait below passes only on that
            // withdrawal's success. onFailure never increments it.
            final int before = done.get();
            SdkManager.withdraw(key, new TixianCallback() {
                @Override
                public void onSuccess() {
                    done.incrementAndGet();
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
            idleUntil(() -> done.get() > before);
        }
        // The history the stand-in now holds, answered below only once the cached list is read.
        AtomicReference<String> fresh = new AtomicReference<>();
        // The reply to this call is the history as it now stands; it is kept and replayed to the
        // activity later.
        SdkManager.getWithdrawHistory(new TixianHistoryCallback() {
            @Override
            public void onSuccess(String json) {
                fresh.set(json);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        idleUntil(() -> fresh.get() != null);
        // What the last fetch left on this device: one under review, one refused.
        AdPreferences.getInstance().setWithDrawHis(RuntimeEnvironment.getApplication(), "{\"data\":[{\"waKey\":\"big_03_1\","
                + "\"fee\":0.3,\"updatedAt\":\"2024-05-01 10:00:00\",\"status\":4},{\"waKey\":\"small_5_1\",\"fee\":5,"
                + "\"updatedAt\":\"2024-05-02 11:00:00\",\"status\":7}]}");
        MainActivity main = startMain();
        WithdrawFragmentTest.withdrawTab(main).getView().findViewById(R.id.withdraw_history).performClick();
        // answerWith makes the activity's history request receive the captured reply.
        answerWith(fresh.get());
        // Held until countDown below, so the rows first come from the cache.
        hold = new CountDownLatch(1);
        Activity history = Robolectric.buildActivity(WithdrawHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        assertEquals("提现记录", WithdrawFragmentTest.text(history.getWindow().getDecorView(), R.id.title));
        // The cached entries appear in the order they were stored.
        assertEquals("红包提现 2024-05-01 10:00:00 0.3元 img_jb_shenhe", row(list, 0));
        assertEquals("元宝提现 2024-05-02 11:00:00 5.0元 img_jb_shibai", row(list, 1));

        // Releases the held reply so the fresh list replaces the cached one.
        hold.countDown();
        // The server stamped these times when the withdrawals ran, so only their format is
        // matched.
        String time = " \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ";
        // small_1_1 shows as 1.0元 and was made first. Both fresh rows carry the success icon.
        idleUntil(() -> row(list, 0).matches("元宝提现" + time + "1.0元 img_jb_chengong"));
        // Two rows, not four, so the fresh list replaces the cached entries rather than adding to
        // them.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 1).matches("红包提现" + time + "0.5元 img_jb_chengong"));
    }
}
