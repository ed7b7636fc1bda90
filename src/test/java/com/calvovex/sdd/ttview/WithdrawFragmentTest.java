/*
 * Tests the withdraw tab of MainActivity against the account server behind SdkManager. login signs
 * in a new user and waits until withdrawing is allowed, withdrawTab moves the pager to page 7 and
 * finds the WithdrawFragment, and grid, select and withdraw read and drive its two rows, bigItems
 * for the red packet balance and smallItems for coins. Tests set server replies through
 * answerWith, reply and the hold latch, then read results from toasts, AdPreferences,
 * WinnerRecords and the texts of the tab and the main screen. Most tests log in before startMain,
 * so the tab is built for a logged-in user.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.WinnerRecords;
import com.obnorex.merge.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The withdraw tab as MainActivity hosts it, with the stand-in account server behind SdkManager. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawFragmentTest extends AppTest {

    /**
     * One instance for the whole class, so values a test writes are read through the same object.
     */
    static final AdPreferences prefs = AdPreferences.getInstance();

    /** Logs a new WeChat user in through the account server, as the WeChat reply does. */
    public static void login() {
        // nanoTime gives each call a distinct id, so each login is a new user.
        SdkManager.login("i8-" + System.nanoTime(), null);
        // The login completes later, so the test waits until withdrawing is allowed.
        idleUntil(SdkManager::canWithdraw);
    }

    /** Selects the withdraw tab (the last one) and returns its fragment. */
    public static WithdrawFragment withdrawTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(7, false);
        // Lets the pager create the fragment and its view before the fragment list is searched.
        idleFor(500);
        // The manager holds the fragments of several tabs, so the withdraw tab is found by its
        // type.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WithdrawFragment) {
                return (WithdrawFragment) fragment;
            }
        }
        throw new AssertionError("no withdraw tab");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The amounts a grid shows, each with its "剩余" label when shown. */
    static List<String> grid(LinearLayout[] items) {
        // Visible items only: an INVISIBLE slot, such as the sixth big one after a key is used,
        // adds nothing to the list.
        List<String> out = new ArrayList<>();
        for (LinearLayout item : items) {
            if (item.getVisibility() == View.VISIBLE) {
                View remain = item.findViewById(R.id.remain_times);
                // The label is added after a space only when shown, giving entries such as "0.3
                // 剩余1次" next to a bare "100".
                out.add(text(item, R.id.withdraw_amount)
                        + (remain.getVisibility() == View.VISIBLE ? " " + text(item, R.id.remain_times) : ""));
            }
        }
        return out;
    }

    static void select(LinearLayout item) {
        // The click goes to the background view of the item, which is where the selection is
        // handled.
        item.findViewById(R.id.withdraw_bg).performClick();
    }

    static void withdraw(WithdrawFragment tab) {
        tab.getView().findViewById(R.id.withdraw).performClick();
    }

    @Test
    public void tabShowsBalancesLevelUserAndBothGrids() {
        login();
        MainActivity main = startMain();
        // Earned on another tab after the withdraw tab was built.
        main.showRewardToast(12345, 4000);
        // Adding 200 gives level 2, the level the text below shows.
        prefs.addVideoLevelDay(main, 200);
        WithdrawFragment tab = withdrawTab(main);
        View view = tab.getView();

        assertEquals("1.23元", text(view, R.id.big_amount_cash));
        assertEquals("4000≈0.4元", text(view, R.id.small_amount_cash));
        assertEquals("等级：2", text(view, R.id.userLevel));
        // The first six characters of the id and then ***; a shorter id is shown whole, as the
        // last test checks.
        assertEquals("ID：" + SdkManager.getUserId().substring(0, 6) + "***", text(view, R.id.userId));
        assertEquals(Arrays.asList("0.3 剩余1次", "0.5 剩余1次", "50 剩余1次", "100", "200", "500"), grid(tab.bigItems));
        assertEquals(Arrays.asList("0.3 剩余4次", "0.5 剩余2次", "1 剩余2次", "5 剩余1次", "10", "50"), grid(tab.smallItems));

        select(tab.bigItems[2]);
        assertEquals("用户余额达50元可提现，当前余额1.23元", text(view, R.id.big_withdraw_condition_text));
        // The 50 yuan slot needs 500000 units: 12345 / 500000 is 2.469%, shown as 2.47%.
        assertEquals("2.47%", text(view, R.id.big_withdraw_condition_percent));
        // Selecting a big slot hides the small condition, and selecting a small slot does the
        // reverse.
        assertEquals(View.GONE, view.findViewById(R.id.small_withdraw_condition).getVisibility());
        select(tab.smallItems[1]);
        assertEquals("拥有5000个元宝即可无门槛提现，当前4000个", text(view, R.id.small_withdraw_condition_text));
        // 4000 coins of the 5000 needed is 80.
        assertEquals(80, ((ProgressBar) view.findViewById(R.id.small_withdraw_condition_progressBar)).getProgress());
        assertEquals(View.GONE, view.findViewById(R.id.big_withdraw_condition).getVisibility());
    }

    @Test
    public void withdrawGoesThroughTheServerAndLeavesTheGrid() {
        login();
        // One video ad counted today meets the ad condition of the 0.3 slot.
        SdkManager.countShow(true, 0);
        MainActivity main = startMain();
        main.showRewardToast(12345, 0);
        WithdrawFragment tab = withdrawTab(main);
        select(tab.bigItems[0]);
        // A second tap before the history comes back asks for the same key again.
        withdraw(tab);
        withdraw(tab);
        // The first request pays and the second gets code 209, shown in its toast.
        idleUntil(() -> ShadowToast.showedToast("提现成功") && ShadowToast.showedToast("重复提现209"));
        // The grid is rebuilt once the history holding the key comes back.
        idleUntil(() -> grid(tab.bigItems).equals(Arrays.asList("0.5 剩余1次", "50 剩余1次", "100", "200", "500")));

        // The key names the row, the amount and the use: the big row, 0.3, first use.
        assertTrue(WinnerRecords.hasWaKey(main, "big_03_1"));
        // 0.3 yuan is 3000 units: 12345 - 3000 = 9345, shown as 0.93 on both screens.
        assertEquals(9345, prefs.getBigHbAmount(main));
        assertEquals("0.93元", text(main.getWindow().getDecorView(), R.id.big_hb_amount));
        assertEquals("0.93元", text(tab.getView(), R.id.big_amount_cash));
    }

    @Test
    public void conditionsPerAmount() {
        login();
        MainActivity main = startMain();
        WithdrawFragment tab = withdrawTab(main);
        View view = tab.getView();

        // The balance comes first.
        prefs.setBigHbAmount(main, 2000);
        select(tab.bigItems[0]);
        assertEquals("用户余额达0.3元可提现,当前余额0.20元", text(view, R.id.big_withdraw_condition_text));
        withdraw(tab);
        assertEquals("条件未达标", ShadowToast.getTextOfLatestToast());

        // Then the login days (one, today) and today's video ads.
        prefs.setBigHbAmount(main, 600000);
        select(tab.bigItems[0]);
        assertEquals("累计登录1天,每天看视频广告1次\n当前累计登录:1/1天，今日已看广告0/1次", text(view, R.id.big_withdraw_condition_text));
        withdraw(tab);
        assertEquals("条件未达标", ShadowToast.getTextOfLatestToast());
        SdkManager.countShow(true, 0);
        // An empty text means every condition of the 0.3 slot is met once one ad has been counted.
        assertEquals("", tab.conditionText(0.3f));

        // From 50 on, the days count from the 40-day streak plus two, and the level must pass too.
        select(tab.bigItems[2]);
        assertEquals("累计登录10天,每天看视频广告50次\n当前累计登录:2/10天，今日已看广告1/50次", text(view, R.id.big_withdraw_condition_text));
        // 8 + 2 = 10 days, which meets the 10-day condition.
        prefs.setLoginDayAmount40(main, 8);
        // 49 more ads plus the one above make the 50 needed.
        for (int i = 1; i < 50; i++) {
            SdkManager.countShow(true, 0);
        }
        // Level 2 is now the only unmet condition, against the 20 required.
        prefs.addVideoLevelDay(main, 200);
        select(tab.bigItems[2]);
        assertEquals("用户等级达到20，当前等级2", text(view, R.id.big_withdraw_condition_text));
        withdraw(tab);
        assertEquals("条件未达标", ShadowToast.getTextOfLatestToast());

        // 500 asks for the 200 login days its text names, then the level.
        prefs.setBigHbAmount(main, 5000000);
        // 198 + 2 = 200 days and 5000000 units is 500 yuan, so only the level is unmet.
        prefs.setLoginDayAmount40(main, 198);
        select(tab.bigItems[5]);
        assertEquals("用户等级达到50，当前等级2", text(view, R.id.big_withdraw_condition_text));

        // Coins have no conditions but the balance.
        prefs.setSmallHbAmount(main, 2999);
        select(tab.smallItems[0]);
        withdraw(tab);
        assertEquals("元宝不足，继续赚元宝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usedUpAmountsLeaveTheGridAndCountDown() {
        // No login: the tab builds its grids from this saved history alone.
        prefs.setWithDrawHis(RuntimeEnvironment.getApplication(), "{\"data\":[{\"waKey\":\"big_03_1\"},{\"waKey\":\"small_03_1\"},"
                + "{\"waKey\":\"small_03_2\"},{\"waKey\":\"small_03_3\"},{\"waKey\":\"small_5_1\"}]}");
        MainActivity main = startMain();
        WithdrawFragment tab = withdrawTab(main);
        // big_03_1 uses up the big 0.3 slot, so five amounts are shown and the sixth slot is left
        // INVISIBLE.
        assertEquals(Arrays.asList("0.5 剩余1次", "50 剩余1次", "100", "200", "500"), grid(tab.bigItems));
        assertEquals(View.INVISIBLE, tab.bigItems[5].getVisibility());
        // Three uses of the small 0.3 leave one of four, and small_5_1 removes the 5.
        assertEquals(Arrays.asList("0.3 剩余1次", "0.5 剩余2次", "1 剩余2次", "10", "50"), grid(tab.smallItems));
        // Three uses recorded, so the next key is the fourth.
        assertEquals("small_03_4", tab.eventKeyFor(1, 0.3f));
        assertEquals("null", tab.eventKeyFor(0, 50));

        WinnerRecords.setRecords(main, "{\"data\":[{\"waKey\":\"big_03_1\"},{\"waKey\":\"small_03_1\"},"
                + "{\"waKey\":\"small_03_2\"},{\"waKey\":\"small_03_3\"},{\"waKey\":\"small_03_4\"}]}");
        // Rebuilt from the records above, the 0.3 is gone after its fourth use and the 5 is back,
        // since small_5_1 is not among them.
        tab.setupSmallItems();
        assertEquals(Arrays.asList("0.5 剩余2次", "1 剩余2次", "5 剩余1次", "10", "50"), grid(tab.smallItems));
    }

    @Test
    public void failureCodes() throws Exception {
        login();
        MainActivity main = startMain();
        // 4000 coins, enough for the 0.3 slot at 3000.
        main.showRewardToast(0, 4000);
        WithdrawFragment tab = withdrawTab(main);
        select(tab.smallItems[0]);

        answerWith("{\"code\":214,\"msg\":\"busy\"}");
        withdraw(tab);
        idleUntil(() -> ShadowToast.showedToast("提现太频繁，请稍后再试214"));
        reply = "{\"code\":500,\"msg\":\"error\"}";
        withdraw(tab);
        idleUntil(() -> ShadowToast.showedToast("提现失败，请稍后再试500"));
        // After codes 214 and 500 the coins stay at 4000.
        assertEquals(4000, prefs.getSmallHbAmount(main));

        // Under review: the coins are taken off at once.
        reply = "{\"code\":213,\"msg\":\"review\"}";
        withdraw(tab);
        idleUntil(() -> ShadowToast.showedToast("提现审核中，请耐心等待213"));
        // 4000 - 3000 = 1000, on the tab and on the main screen alike.
        assertEquals(1000, prefs.getSmallHbAmount(main));
        assertEquals("1000≈0.1元", text(tab.getView(), R.id.small_amount_cash));
        assertEquals("1000元宝", text(main.getWindow().getDecorView(), R.id.small_hb_amount));

        // A red packet under review takes the red packet balance.
        main.showRewardToast(12345, 0);
        SdkManager.countShow(true, 0);
        select(tab.bigItems[0]);
        // The test waits for any new toast, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        withdraw(tab);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(9345, prefs.getBigHbAmount(main));
        assertEquals(1000, prefs.getSmallHbAmount(main));
    }

    @Test
    public void aWithdrawTakesTheSlotPickedWhenItWentAndHighlightsTheNewSelection() throws Exception {
        login();
        // 25 ads counted today, enough for the ad conditions of the slots this test uses.
        for (int i = 0; i < 25; i++) {
            SdkManager.countShow(true, 0);
        }
        MainActivity main = startMain();
        prefs.addLoginDayAmount(main, 1);
        main.showRewardToast(12345, 4000);
        WithdrawFragment tab = withdrawTab(main);
        // Paid, with no history coming back to rebuild the grid from.
        answerWith("{\"code\":0}");
        // A slot tapped while the request is pending changes nothing it takes.
        hold = new CountDownLatch(1);
        select(tab.smallItems[0]);
        withdraw(tab);
        select(tab.bigItems[0]);
        // The latch is released only after the big slot is selected, yet the coins drop from 4000
        // to 1000 and the big balance stays at 12345.
        hold.countDown();
        idleUntil(() -> ShadowToast.showedToast("提现成功"));
        assertEquals(1000, prefs.getSmallHbAmount(main));
        assertEquals(12345, prefs.getBigHbAmount(main));

        // After paying the second slot, the first is both the selected and the highlighted one.
        select(tab.bigItems[1]);
        int toasts = ShadowToast.shownToastCount();
        withdraw(tab);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The 0.5 slot costs 5000 units: 12345 - 5000 = 7345.
        assertEquals(7345, prefs.getBigHbAmount(main));
        assertEquals(0, tab.selectedBigIndex);
        for (int i = 0; i < 6; i++) {
            // The image resource shows which slot is highlighted: img_jine_1 marks it, img_jine_2
            // every other slot.
            int image = shadowOf(((ImageView) tab.bigItems[i].findViewById(R.id.withdraw_bg)).getDrawable()).getCreatedFromResId();
            assertEquals(i == 0 ? R.drawable.img_jine_1 : R.drawable.img_jine_2, image);
        }
    }

    @Test
    public void aShortUserIdIsShownWhole() throws Exception {
        // The reply gives a five-character id, shorter than the six the tab cuts to.
        answerWith("{\"code\":0,\"data\":{\"userId\":\"o1234\",\"nickname\":\"微信用户\",\"avatar\":\"\"}}");
        SdkManager.login("short", null);
        idleUntil(SdkManager::canWithdraw);
        startServer();
        WithdrawFragment tab = withdrawTab(startMain());
        // The short id is shown whole and still followed by ***.
        assertEquals("ID：o1234***", text(tab.getView(), R.id.userId));
    }
}
