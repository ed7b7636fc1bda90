/*
 * Shows the same two-button reward layout, tied to a task id. The get-all button plays a rewarded
 * video when the ad switch is 1 and then pays bigAmount with a computed coin multiplier. The other
 * button shows an interstitial and pays redPacketAmount when it closes. Once the stored big amount
 * exceeds 350000, both payouts are replaced by values from CashRewardTable. After either payout a
 * positive taskId refreshes that task's tab.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.CashRewardTable;
import com.calvovex.sdd.game.RewardCalculator;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;

import java.util.Random;

public class TaskRewardDialog extends Dialog {
    Context context;
    int redPacketAmount;
    int bigAmount;
    int multiplier;
    String rewardTitle;
    TextView titleView;
    TextView bigAmountView;
    TextView smallAmountView;
    TextView getBigOnlyView;
    /**
     * A value of 0 or less means no task tab is refreshed after payment.
     */
    int taskId;
    boolean pendingAdReward;


    public TaskRewardDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_reward);
        // setCancelable is never called, so the dialog keeps Dialog's default and the back key can
        // close it without paying.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.get_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllReward();
            }
        });
        findViewById(R.id.get_big_only).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBigOnlyReward();
            }
        });
        titleView = findViewById(R.id.title);
        bigAmountView = findViewById(R.id.big_amount);
        smallAmountView = findViewById(R.id.small_amount);
        getBigOnlyView = findViewById(R.id.get_big_only);
        // Above 350000 the big_max view appears. The same threshold switches both payouts to
        // CashRewardTable values.
        if (AdPreferences.getInstance().getBigHbAmount(context) > 350000) {
            findViewById(R.id.big_max).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        refreshRewardText();
    }

    public void refreshRewardText(){
        Random random = new Random();
        // Display only: 10 to 15 times multiplier, while grantReward computes its own multiplier
        // before paying.
        int coin = (random.nextInt(6)+10)*multiplier;
        bigAmountView.setText("+"+bigAmount);
        smallAmountView.setText("+"+coin);
        titleView.setText(rewardTitle);
        getBigOnlyView.setText("只领"+redPacketAmount+"红包");
    }

    public void setRedPacketAmount(int redPacketAmount) {
        this.redPacketAmount = redPacketAmount;
    }

    public void setBigAmount(int bigAmount) {
        this.bigAmount = bigAmount;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void getAllReward(){
        if(AdSwitch.getSwitchState()==1) {
            // Same flag pattern as RewardTaskDialog: grant in onAdClose only if onReward came after
            // the last onAdShow. On error the dialog stays open.
            SdkManager.showRewardVideo("rw_video", new RewardVideoCallback() {
                @Override
                public void onAdShow(double ecpm) {
                    pendingAdReward=false;
                }

                @Override
                public void onAdClose() {
                    if(pendingAdReward){
                        grantReward();
                    }
                }

                @Override
                public void onReward(String positionName, String rewardType, double ecpm) {
                    pendingAdReward=true;
                    AdBonusGate.updateProgress((int)ecpm,context);
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    System.out.println(errorCode+":"+errorMessage);
                    Toast.makeText(context, R.string.ad_load, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdClick() {
                }

            });
        }else{
            grantReward();
        }
    }

    public void grantReward(){
        dismiss();
        // Above the threshold the preset bigAmount is replaced by element 1 of the rolled range.
        // grantSmallReward uses element 0 of the same call.
        if (AdPreferences.getInstance().getBigHbAmount(context) > 350000) {
            bigAmount = CashRewardTable.rollRewardRange(AdPreferences.getInstance().getBigHbAmount(context))[1];
        }
        // Overwrites the value from setMultiplier, so the paid coins can differ from the displayed
        // ones.
        multiplier = RewardCalculator.computeCoinReward(context);
        MainActivity.instance.showRewardToast(bigAmount, multiplier);
        if (taskId > 0) {
            MainActivity.instance.refreshTaskTab(taskId);
        }
    }

    public void getBigOnlyReward(){
        if(AdSwitch.getSwitchState()==1) {
            // The interstitial pays the small reward on onAdClose. On error the dialog closes unpaid.
            SdkManager.showInterstitial("rw_int", new InterstitialCallback() {
                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdShow(double ecpm) {

                }

                @Override
                public void onAdClose() {
                    // Pays whenever the interstitial closes. There is no reward flag here, unlike
                    // the rewarded-video path.
                    grantSmallReward();
                }

                @Override
                public void onAdError(String errorMessage) {
                    Toast.makeText(context, R.string.ad_load, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        }else{
            grantSmallReward();
            dismiss();
        }
    }




    public void grantSmallReward(){
        dismiss();
        // Above the threshold redPacketAmount becomes element 0 of the rolled range.
        if (AdPreferences.getInstance().getBigHbAmount(context) > 350000) {
            redPacketAmount = CashRewardTable.rollRewardRange(AdPreferences.getInstance().getBigHbAmount(context))[0];
        }
        MainActivity.instance.showRewardToast(redPacketAmount, 0);
        if (taskId > 0) {
            MainActivity.instance.refreshTaskTab(taskId);
        }
    }


}
