/*
 * Modal dialog that reveals a reward. setReward stores the value, and show prints it with two
 * decimals and spins a halo image. The open button flips the closed layout to the open one; 750 ms
 * later it fades the middle image and plays a frame animation. The get button dismisses the dialog
 * and reports the reward. The reward is saved to AdPreferences when the card is opened, before it
 * is claimed.
 */
package com.calvovex.sdd.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdPreferences;

public class CardRewardDialog extends Dialog {
    Context context;
    ImageView midImage;
    LinearLayout closedStatusLayout;
    FrameLayout openStatusLayout;
    ImageView rotateImage;
    private ImageView listImage;
    private AnimationDrawable rewardAnimation;
    TextView amountText;
    /**
     * Shown with two decimals and reported scaled by 10000, so 1.5 shows as 1.50 and reports
     * 15000.
     */
    float reward;

    public CardRewardDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activity_card_reward);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.midImage = findViewById(R.id.card_reward_open_mid);
        this.listImage = findViewById(R.id.card_reward_open_list);
        // The list image's background must be an AnimationDrawable, or this cast throws when the
        // dialog is created.
        rewardAnimation = (AnimationDrawable) listImage.getBackground();
        this.closedStatusLayout = findViewById(R.id.card_reward_status_close);
        this.openStatusLayout = findViewById(R.id.card_reward_status_open);
        this.amountText = findViewById(R.id.card_reward_amount);
        findViewById(R.id.card_reward_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOpenAnimation();
            }
        });
        findViewById(R.id.card_reward_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGetReward();
            }
        });
        rotateImage = findViewById(R.id.card_reward_open_rotate);

    }

    public void setReward(float reward){
        this.reward= reward;

    }

    @Override
    public void show() {
        super.show();
        // String.format uses the default locale, so the decimal separator follows it.
        this.amountText.setText(String.format("%.2f", this.reward));

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.circle_rotate);
        // A linear interpolator keeps the spin at a constant speed instead of easing in and out.
        anim.setInterpolator(new LinearInterpolator());
        rotateImage.startAnimation(anim);
    }
    public void playOpenAnimation(){
        this.closedStatusLayout.setVisibility(View.VISIBLE);
        this.openStatusLayout.setVisibility(View.VISIBLE);
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.card_reward_rotate_in_anim);
        AnimatorSet setRight = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_reward_rotate_out_anim);

        // Same density-scaled camera distance as in CardOpenDialog, applied to both flipping
        // layouts.
        float cameraDistance = context.getResources().getDisplayMetrics().density * 16000;
        closedStatusLayout.setCameraDistance(cameraDistance);
        openStatusLayout.setCameraDistance(cameraDistance);
        setRight.setTarget(closedStatusLayout);
        set.setTarget(openStatusLayout);


        setRight.start();
        set.start();
        setRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                closedStatusLayout.setVisibility(View.GONE);
                // 重置透明度
                closedStatusLayout.setAlpha(1f);
                // 重置旋转角度
                closedStatusLayout.setRotationY(0f);
            }
        });


        // Handler() binds to the looper of the thread running the click handler, the main thread.
        // The reveal runs 750 ms after the flip starts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                midImage.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation= new AlphaAnimation(1f,0f);
                // setFillAfter keeps the image at alpha 0 once the fade ends.
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(750);
                midImage.startAnimation(alphaAnimation);
                listImage.setVisibility(View.VISIBLE);
                // The running check stops a second open tap from restarting the frames. With
                // one-shot set, the animation plays once and stops on its last frame.
                if(!rewardAnimation.isRunning()){
                    rewardAnimation.start();
                    rewardAnimation.setOneShot(true);
                }

            }
        }, 750);
        // Saved on every open tap, before the user claims the reward.
        AdPreferences.getInstance().setSkey12(getContext(), reward);
    }

    public void onGetReward(){
        dismiss();
        // The cast to int drops any fraction left after scaling. The value goes in as the second
        // argument, like BlessRewardDialog's amount.
        MainActivity.instance.showRewardToast(0, (int)(reward * 10000));
        MainActivity.instance.refreshActivityFragment();
    }
}
