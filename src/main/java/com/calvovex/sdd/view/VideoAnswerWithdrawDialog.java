/*
 * Shows a dialog that cannot be cancelled, offering to withdraw a stored amount. Its close button
 * opens a VideoAnswerPromptDialog with the same amount instead of closing it. A withdraw first
 * needs SdkManager.canWithdraw; otherwise MainActivity shows the WeChat login dialog. The amount
 * and the count of earlier records under a key prefix are turned into a withdraw code. An empty
 * code only shows a notice, and a real code goes to SdkManager.withdraw, whose callbacks show a
 * result toast and close the dialog on MainActivity's UI thread. The most recently created dialog
 * is kept in a static field so the prompt dialog can close it.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.WinnerRecords;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.TixianCallback;

public class VideoAnswerWithdrawDialog extends Dialog {

    Context context;
    float amount;
    TextView withdrawAmountText;
    /**
     * Assigned in onCreate, so it refers to the last dialog of this class that was shown, and it
     * stays null until one is shown.
     */
    static VideoAnswerWithdrawDialog instance;
    public VideoAnswerWithdrawDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_answer_weixin_withdraw);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.withdraw_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withdraw();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is routed through the prompt dialog, whose "give up" then dismisses this
                // dialog through dismissInstance.
                showPromptDialog();
            }
        });
        withdrawAmountText = findViewById(R.id.withdraw_amount);
        instance = this;
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate first, which assigns withdrawAmountText.
        withdrawAmountText.setText(amount+"");
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
    public void showPromptDialog() {
        // The prompt is built on the context returned by getContext(), not on the stored context
        // field.
        VideoAnswerPromptDialog promptDialog = new VideoAnswerPromptDialog(getContext());
        promptDialog.setAmount(this.amount);
        promptDialog.show();
    }
    public static void dismissInstance() {
        // Dismisses whichever dialog last ran onCreate, not necessarily the one that opened the
        // prompt.
        instance.dismiss();
    }
    public void withdraw() {
        System.out.println("立即提现");

        // When withdrawing is not yet allowed, this dialog stays open behind the login dialog, so
        // the user can tap withdraw again after logging in.
        if (!SdkManager.canWithdraw()) {
            MainActivity.instance.showWeixinLoginDialog();
            return;
        }

        final String withdrawCode = getLotteryCode(amount);
        // No code is left for this amount, either because the amount is not one of 0.3, 0.5 or 1,
        // or because its record count is used up. The user sees a "submitted" notice and no SDK
        // call is made.
        if (TextUtils.isEmpty(withdrawCode)) {
            Toast.makeText(context, "提现已提交，请耐心等待", Toast.LENGTH_SHORT).show();
            dismiss();
        } else {
            SdkManager.withdraw(withdrawCode , new TixianCallback() {
                @Override
                public void onSuccess() {
                    System.out.println("tx success");
                    // The callback may arrive off the main thread, so the toast and dismiss are
                    // posted to MainActivity's UI thread.
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "提现成功", Toast.LENGTH_SHORT).show();
                            // The withdraw code is passed on so MainActivity can check it against
                            // the fetched withdraw history.
                            MainActivity.instance.fetchWithdrawHistoryAndCheck(withdrawCode);
                            dismiss();
                        }
                    });
                }

                @Override
                public void onFailure(final int code, final String error) {
                    System.out.println("tx fail:" + code + " " + error);
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String txtStr = "";
                            // Codes map as follows: 209 means a repeated withdraw, 214 and 401
                            // mean too frequent, and 213 means under review, which also starts the
                            // same history check as a success. Every other code gets a generic
                            // failure text.
                            switch (code) {
                                case 209:
                                    txtStr = "重复提现";
                                    break;
                                case 214:
                                case 401:
                                    txtStr = "提现太频繁，请稍后再试";
                                    break;
                                case 213:
                                    MainActivity.instance.fetchWithdrawHistoryAndCheck(withdrawCode);
                                    txtStr = "提现审核中，请耐心等待";
                                    break;
                                default:
                                    txtStr = "提现失败，请稍后再试";
                                    break;
                            }
                            Toast.makeText(context,
                                    txtStr + code, Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Picks a code from the amount and from how many keys with the matching prefix WinnerRecords
     * already holds. With amount 0.3 and a count of 1 it returns "lottery_03_2", and with a count
     * of 3 it returns "". Amount 0.5 gives "lottery_05_1" for a count of 0 or 1, and 1 gives
     * "lottery_1_1" only for a count of 0. The comparisons use exact float equality, so any other
     * amount returns "".
     */
    public String getLotteryCode (float amount) {
        String result = "";
        if (amount == 0.3f) {
            int count = WinnerRecords.countWaKeyPrefix(context, "lottery_03");
            if (count == 0) {
                result = "lottery_03_1";
            } else if (count == 1) {
                result = "lottery_03_2";
            } else if (count == 2) {
                result = "lottery_03_3";
            }
        } else if (amount == 0.5f) {
            int count = WinnerRecords.countWaKeyPrefix(context, "lottery_05");
            if (count == 0 || count == 1) {
                result = "lottery_05_1";
            }
        } else if (amount == 1f) {
            int count = WinnerRecords.countWaKeyPrefix(context, "lottery_1");
            if (count == 0) {
                result = "lottery_1_1";
            }
        }
        return result;
    }
}
