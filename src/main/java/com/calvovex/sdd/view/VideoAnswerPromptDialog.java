/*
 * Shows a dialog that cannot be cancelled by tapping outside it or by going back, displays a
 * stored amount, and offers two choices. "Give up" closes this dialog and also the withdraw dialog
 * through its static instance. "See again" closes only this dialog. Call setAmount before show,
 * because show writes the amount into the text view.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.R;

public class VideoAnswerPromptDialog extends Dialog {

    /**
     * Kept from the constructor; the dialog's own getContext() is not used in this class.
     */
    Context context;
    float amount;
    TextView remainAmountText;

    public VideoAnswerPromptDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_answer_weixin_prompt);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giveUp();
            }
        });
        findViewById(R.id.see_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeAgain();
            }
        });
        // The view is only looked up here, and onCreate runs during the first show, so
        // remainAmountText is null before that.
        remainAmountText = findViewById(R.id.remain_amount);
    }

    @Override
    public void show() {
        super.show();
        // super.show() comes first because it triggers onCreate, which assigns remainAmountText. A
        // float prints in Java's default form, for example 0.3f gives "0.3".
        remainAmountText.setText(amount+"");
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
    public void giveUp() {
        dismiss();
        // Relies on the static instance that VideoAnswerWithdrawDialog stores in its own onCreate,
        // so that dialog must have been shown already.
        VideoAnswerWithdrawDialog.dismissInstance();
    }

    public void seeAgain() {
        dismiss();
    }
}
