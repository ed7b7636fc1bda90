/*
 * Shows the stored small amount and its cash equivalent every time the dialog is shown. The
 * withdraw button closes the dialog and asks MainActivity.instance to open and refresh the
 * withdraw tab.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.MoneyFormatter;

public class WithdrawDialog extends Dialog {
    Context context;
    int coins;
    TextView coinsView;
    TextView cashView;

    public WithdrawDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yuanbao_tixian);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.withdraw_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withdrawNow();
            }
        });
        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        coinsView = findViewById(R.id.small_amount);
        cashView = findViewById(R.id.small_amount_cash);
    }

    @Override
    public void show() {
        super.show();
        // Reading the amount on every show keeps the figures current when the same instance is
        // shown again after the stored amount has changed.
        refreshAmounts();
    }

    public void refreshAmounts(){
        coins = AdPreferences.getInstance().getSmallHbAmount(context);
        coinsView.setText(""+coins);
        // The cash text is MoneyFormatter's three-decimal rendering of the coin count, prefixed
        // with an approximate sign.
        String amount = MoneyFormatter.formatYuanThreeDecimals(coins);
        cashView.setText("≈"+amount);
    }

    public void withdrawNow(){
        // Dismissed before the tab opens, so the dialog is already gone when the withdraw screen
        // refreshes.
        dismiss();
        MainActivity.instance.openWithdrawTabRefresh();
    }

}
