/*
 * Runs an eight-slot prize wheel with a ten-minute countdown. All timing goes through spinHandler:
 * message 0 advances the highlighted slot, 1 toggles the two border lights and 2 ticks the
 * countdown. startLottery picks a prize from an ad-earnings-based rate together with a matching
 * stop step. spinOnce then moves the highlight with growing delays until it reaches that step, and
 * showResult closes the dialog and opens a withdraw dialog for a cash prize or shows a reward
 * toast otherwise. canStart blocks a second start, and closing, while a spin is running.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.CashRewardTable;
import com.calvovex.sdd.game.TimeFormatter;
import com.calvovex.sdd.game.WinnerRecords;
import com.obnorex.merge.SdkManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class LotteryDialog extends Dialog {
    Context context;
    ImageView light1View;
    ImageView light2View;
    /**
     * The last slot lit is items[(targetStep-1)%8], so the step values in startLottery must match
     * the labels bound in onCreate.
     */
    FrameLayout[] items = new FrameLayout[8];
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the dialog.
     */
    private Handler spinHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:{
                    spinOnce();
                    break;
                }
                case 1:{
                    blinkLight();
                    break;
                }
                case 2:{
                    countdown();
                    break;
                }
            }
        }
    };
    /**
     * Counts highlight moves since the last start. Spinning and blinking both stop rescheduling
     * once it reaches targetStep.
     */
    int spinStep=0;
    int targetStep=0;
    float prize;
    boolean canStart = true;
    boolean lightOn = false;
    int randomIndex;
    int mode=0;
    /**
     * countdown decrements before it displays, so the first text shows 599 seconds.
     */
    int remainingSeconds=600;
    TextView remainTimeView;

    public LotteryDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_answer_lottery);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.start_lottery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLottery();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLottery();
            }
        });
        light1View = findViewById(R.id.light1);
        light2View = findViewById(R.id.light2);
        items[0] = findViewById(R.id.lottery_item0);
        items[1] = findViewById(R.id.lottery_item1);
        items[2] = findViewById(R.id.lottery_item2);
        items[3] = findViewById(R.id.lottery_item3);
        items[4] = findViewById(R.id.lottery_item4);
        items[5] = findViewById(R.id.lottery_item5);
        items[6] = findViewById(R.id.lottery_item6);
        items[7] = findViewById(R.id.lottery_item7);
        bindItem(items[0], R.drawable.icon_luckydr_02,"1元提现");
        bindItem(items[1], R.drawable.icon_luckydr_01,"现金礼包");
        bindItem(items[2], R.drawable.icon_luckydr_02,"0.5元提现");
        bindItem(items[3], R.drawable.icon_luckydr_02,"0.3元提现");
        bindItem(items[4], R.drawable.icon_luckydr_03,"400元");
        bindItem(items[5], R.drawable.icon_luckydr_01,"现金礼包");
        bindItem(items[6], R.drawable.icon_luckydr_03,"50元提现");
        bindItem(items[7], R.drawable.icon_luckydr_02,"??元");
        remainTimeView = findViewById(R.id.remain_time);

    }

    @Override
    public void show() {
        super.show();
        countdown();
        MobclickAgent.onEvent(context, "rwtx_show");
    }

    public void bindItem(FrameLayout frameLayout,int contentImage,String desc){
        ImageView imageView = frameLayout.findViewById(R.id.content);
        TextView textView = frameLayout.findViewById(R.id.desc);
        imageView.setImageResource(contentImage);
        textView.setText(desc);
    }

    public void closeLottery(){
        // Closing is ignored while the wheel spins, because canStart is false until the result is
        // shown. Closing ends the countdown.
        if(canStart) {
            spinHandler.removeCallbacksAndMessages(null);
            dismiss();
        }
    }

    /**
     * Selects which AdPreferences counter startLottery increments. Any value other than 0 takes
     * the second counter.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void startLottery(){
        if(canStart) {
            // Combines ad earnings, AdBonusGate.scale and recorded fees, scaled by 0.2 and a
            // stored multiplier. A negative result is clamped to 0 on the next line.
            float rate = (SdkManager.getAdEarnings()+AdBonusGate.scale-WinnerRecords.sumFees(context))*0.2f*WinnerRecords.getMultiplier(context);
            if(rate<0) rate=0;
            // Three full rounds, then stop on the slot that matches the prize
            if(rate<0.3) {
                prize=0;
                // With no prize the wheel ends on one of three slots: targetStep 26, 30 or 24
                // leaves items[1], items[5] or items[7] lit.
                randomIndex = new Random().nextInt(3);
                System.out.println("r:"+randomIndex);
                if(randomIndex==0){
                    targetStep=24+2;
                }else if(randomIndex==1) {
                    targetStep = 24 + 6;
                }else{
                    targetStep = 24 + 0;
                }
            }else if(rate<0.5){
                // Example: a rate of 0.4 gives prize 0.3 and targetStep 28, and (28-1)%8 = 3 ends
                // on items[3].
                prize=0.3f;
                targetStep =24 + 4;
            }else if(rate<1){
                prize=0.5f;
                targetStep =24 + 3;
            }else{
                prize=1;
                targetStep =24 + 1;
            }
            // Must be reset before spinOnce and blinkLight, because both reschedule only while
            // spinStep is below targetStep.
            spinStep = 0;
            canStart=false;
            // The first call lights items[0] immediately. Every later step arrives through message
            // 0.
            spinOnce();
            MainActivity.instance.playLotterySound();
            blinkLight();
            if(mode==0){
                AdPreferences.getInstance().addSkey1(getContext(),1);
                MainActivity.instance.refreshAnswerFragment();
            }else{
                AdPreferences.getInstance().addSkey2(getContext(),1);
                MainActivity.instance.refreshAnswerFragment();
            }
            MobclickAgent.onEvent(context, "rwtx_join");
        }
    }

    public void spinOnce(){
        for(int i=0;i<8;i++){
            if(i==spinStep%8) {
                items[i].findViewById(R.id.light).setVisibility(View.VISIBLE);
            }else{
                items[i].findViewById(R.id.light).setVisibility(View.GONE);
            }
        }
        spinStep++;
        if(spinStep<targetStep) {
            // The delay grows 10 ms per step, so step 1 waits 60 ms and step 27 waits 320 ms,
            // slowing the wheel toward its stop.
            spinHandler.sendEmptyMessageDelayed(0, 50 + spinStep * 10);
        }else{
            // canStart turns true only after the 300 ms pause, so close and start stay ignored
            // while the result is pending.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    canStart=true;
                    showResult();
                }
            },300);
        }
    }

    public void blinkLight(){
        if(lightOn){
            lightOn=false;
            light1View.setVisibility(View.VISIBLE);
            light2View.setVisibility(View.GONE);
        }else{
            lightOn=true;
            light2View.setVisibility(View.VISIBLE);
            light1View.setVisibility(View.GONE);
        }
        // Blinking ends once the spin reaches targetStep. showResult also clears any pending
        // blink.
        if(spinStep<targetStep) {
            spinHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Each tick reschedules itself through message 2. At zero the dialog closes without any
     * result.
     */
    public void countdown(){
        remainingSeconds--;
        if(remainingSeconds<=0){
            dismiss();
        }else {
            remainTimeView.setText("本次抽奖机会即将失效，剩余时间" + TimeFormatter.formatMmSs(remainingSeconds));
            spinHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    public void showResult(){
        // Clears pending countdown and blink messages so none of them touches the dialog after it
        // closes.
        spinHandler.removeCallbacksAndMessages(null);
        MainActivity.instance.playLotterySuccessSound();
        dismiss();
        // prize is 0, 0.3, 0.5 or 1 as chosen in startLottery. A non-zero prize opens the withdraw
        // dialog with that amount, and 0 shows a toast with element 0 of the range rolled from the
        // stored big amount.
        if(prize>0){
            VideoAnswerWithdrawDialog dialog = new VideoAnswerWithdrawDialog(getContext());
            dialog.setAmount(prize);
            dialog.show();
        }else{
            int[] range = CashRewardTable.rollRewardRange(AdPreferences.getInstance().getBigHbAmount(getContext()));
            MainActivity.instance.showRewardToast(range[0],0);
        }
    }


}
