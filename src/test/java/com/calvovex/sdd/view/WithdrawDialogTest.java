package com.calvovex.sdd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.ttview.WithdrawFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WithdrawDialogTest extends AppTest {

    @Test
    public void coinBalanceOpensTheDialogAndItsButtonTheCoinGrid() {
        MainActivity main = WithdrawFragmentTest.startMain();
        main.showRewardToast(0, 4000);
        main.findViewById(R.id.small_hb_amount).performClick();
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("关闭", "我的元宝", "4000", "≈0.4元", "立即提现"), texts(dialog));

        dialog.findViewById(R.id.withdraw_now).performClick();
        idleFor(500);
        assertFalse(dialog.isShowing());
        assertEquals(7, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.small_withdraw_condition).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.big_withdraw_condition).getVisibility());
        assertEquals("拥有3000个元宝即可无门槛提现，当前4000个",
                ((TextView) main.findViewById(R.id.small_withdraw_condition_text)).getText().toString());
    }
}
