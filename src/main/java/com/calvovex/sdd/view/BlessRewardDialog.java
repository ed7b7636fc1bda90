/*
 * Modal dialog for a blessing reward. setBlessingInfo stores poster, level and amount, and show
 * copies them into the views. Either button dismisses the dialog and passes the amount to
 * MainActivity.showRewardToast as its second argument.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;

public class BlessRewardDialog extends Dialog {
    TextView posterText;
    TextView levelText;
    TextView amountText;
    int amount;
    int level;
    String poster;

    public BlessRewardDialog(Context context) {
        super(context, R.style.CustomDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_bless_reward);
        // Neither a back press nor an outside touch closes it; only the two buttons do.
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
        this.posterText = findViewById(R.id.bless_reward_poster);
        this.levelText = findViewById(R.id.bless_reward_level);
        this.amountText = findViewById(R.id.withdraw_amount);
    }

    @Override
    public void show() {
        // The views exist only after super.show() has run onCreate on the first show, so the
        // stored values are written afterwards. Values set while the dialog is showing appear only
        // on the next show.
        super.show();
        this.posterText.setText(this.poster);
        this.levelText.setText("当前祝福等级：" + this.level);
        this.amountText.setText("" + this.amount);
    }
    public void setBlessingInfo(String poster, int level, int amount){
        this.poster = poster;
        this.level = level;
        this.amount = amount;
    }

    public void onReceive(){
        this.dismiss();
        MainActivity.instance.showRewardToast(0, amount);
    }


}
