/*
 * Offers two ways to collect a round reward. The get-all button plays a rewarded video when the ad
 * switch is 1, or pays at once otherwise, through grantReward. grantReward pays bigAmount with a
 * freshly computed coin multiplier, bumps two daily counters, resets the round and reports task
 * completion. The other button plays a video only on taps that isAdAllowed passes and otherwise
 * calls grantSmallReward, which pays just redPacketAmount. The setters must run before show(),
 * because refreshRewardText reads them there.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.DailyTaskManager;
import com.calvovex.sdd.game.RewardCalculator;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class RewardTaskDialog extends Dialog {
    Context context;
    int redPacketAmount;
    int bigAmount;
    int multiplier;
    String rewardTitle;
    TextView titleView;
    TextView bigAmountView;
    TextView smallAmountView;
    TextView getBigOnlyView;
    boolean pendingAdReward=false;
    /**
     * Static, so it is shared by every instance. It is only cleared here, by the dismiss listener.
     */
    public static boolean hasShownRound=false;

    public RewardTaskDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_reward);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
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

        // Runs on every dismissal, including those inside grantReward, grantSmallReward and the ad
        // callbacks.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hasShownRound=false;
                System.out.println("3mHasShowRound false");
            }
        });
    }

    @Override
    public void show() {
        super.show();
        refreshRewardText();
    }

    public void refreshRewardText(){
        Random random = new Random();
        // The displayed coin amount is 10 to 15 times multiplier, so multiplier 3 shows 30 to 45.
        // It is display only, since grantReward replaces multiplier before paying.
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

    public void getAllReward() {
        if (AdSwitch.getSwitchState() == 1) {
            // The flag is set in onReward and cleared in onAdShow. onAdClose grants the reward only
            // while it is still set. On onFail the dialog stays open and pays nothing.
            SdkManager.showRewardVideo("xs_all_video", new RewardVideoCallback() {
                @Override
                public void onAdShow(double ecpm) {
                    pendingAdReward = false;
                }

                @Override
                public void onAdClose() {
                    if (pendingAdReward) {
                        grantReward();
                    }
                }

                @Override
                public void onReward(String positionName, String rewardType, double ecpm) {
                    pendingAdReward = true;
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
        // Replaces the value from setMultiplier, so the paid coin amount can differ from the one
        // displayed.
        multiplier = RewardCalculator.computeCoinReward(context);
        MainActivity.instance.showRewardToast(bigAmount, multiplier);
        // Both daily counters rise here, while grantSmallReward raises only the round counter.
        AdPreferences.getInstance().incrementAllgetRewardVideoTimesToday(context);
        AdPreferences.getInstance().incrementGetroundRewardVideoTimesToday(context);
        MainActivity.instance.refreshTaskFragment();
        MainActivity.instance.resetRoundState();
        MobclickAgent.onEvent(context, "xs_sb_get");
        // A returned id of 0 or less skips the completion event and the badge update.
        int taskId = DailyTaskManager.findTaskIdByType(context,2);

        if(taskId>0) {
            MobclickAgent.onEvent(context, "task_finish", ""+taskId);
            MainActivity.instance.setTaskBadge(DailyTaskManager.countFinishedTasks(context));
        }
    }

    public void getBigOnlyReward() {
        // The static counter counts taps of this button across all instances, and isAdAllowed
        // decides from it.
        MainActivity.bigOnlyTapCount++;
        if(isAdAllowed(MainActivity.bigOnlyTapCount)) {
            if (AdSwitch.getSwitchState() == 1) {
                SdkManager.showRewardVideo("xs_qt_video", new RewardVideoCallback() {
                    @Override
                    public void onAdShow(double ecpm) {
                        pendingAdReward = false;
                    }

                    @Override
                    public void onAdClose() {
                        if (pendingAdReward) {
                            grantReward();
                        }
                    }

                    @Override
                    public void onReward(String positionName, String rewardType, double ecpm) {
                        pendingAdReward = true;
                        AdBonusGate.updateProgress((int)ecpm,context);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        System.out.println(errorCode+":"+errorMessage);
                        Toast.makeText(context, R.string.ad_load, Toast.LENGTH_SHORT).show();
                        // Unlike getAllReward, a failed video here closes the dialog and resets
                        // the round without paying.
                        dismiss();
                        MainActivity.instance.resetRoundState();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                });
            } else {
                grantReward();
                dismiss();
                MainActivity.instance.resetRoundState();
            }
        }else{
            // Taps that isAdAllowed rejects pay only redPacketAmount and play no video.
            grantSmallReward();
        }
    }

    // The ad parameter has the form "start#interval"
    public boolean isAdAllowed(int tapCount){
        String param = SdkManager.getPositionParam("xs_qt_video");
        if(TextUtils.isEmpty(param)){
            return true;
        }

        String[] startAndInterval = param.split("#");
        int start = Integer.parseInt(startAndInterval[0]);
        int interval = Integer.parseInt(startAndInterval[1]);
        if(tapCount<start){
            return false;
        }else{
            return (tapCount-start)%interval==0;
        }
    }

    /**
     * Pays redPacketAmount with a coin multiplier of 0 and bumps only the round counter.
     */
    public void grantSmallReward(){
        dismiss();
        MainActivity.instance.showRewardToast(redPacketAmount, 0);
        AdPreferences.getInstance().incrementGetroundRewardVideoTimesToday(context);
        MainActivity.instance.refreshTaskFragment();
        MainActivity.instance.resetRoundState();
    }


}
