/*
 * Modal dialog showing an amount that setAmount stores before show. Either button dismisses it and
 * passes that amount to MainActivity.showRewardToast as its first argument.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;

public class WithdrawRewardDialog extends Dialog {
    TextView amountText;
    int amount;

    public WithdrawRewardDialog(Context context) {
        super(context, R.style.CustomDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activity_reward);
        // Back presses and outside touches are both ignored, so only the two buttons close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReceive();
            }
        });
        findViewById(R.id.receive_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReceive();
            }
        });
        this.amountText = findViewById(R.id.withdraw_amount);
    }

    @Override
    public void show() {
        // The text view is found in onCreate, which super.show() runs on the first show, so the
        // amount is written after that call.
        super.show();
        this.amountText.setText("" + this.amount);
    }
    public void setAmount(int amount){
        this.amount = amount;
    }

    public void onReceive(){
        this.dismiss();
        MainActivity.instance.showRewardToast(amount, 0);
    }


}
