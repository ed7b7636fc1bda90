/*
 * Modal dialog that draws a card tier each time it is shown and flips the face-down image to
 * reveal that tier. On the get button it stores one more card of that tier and refreshes
 * MainActivity's activity screen. The draw depends on the saved total eCPM and the saved count of
 * each tier, all kept in AdPreferences. prizeType carries the drawn tier from show to
 * onGetCardClick.
 */
package com.calvovex.sdd.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdPreferences;

import java.util.Random;

public class CardOpenDialog extends Dialog {
    Context context;
    ImageView closeImage;
    ImageView openImage;
    /**
     * Tier 0 to 4, drawn in show and credited in onGetCardClick.
     */
    int prizeType;

    public CardOpenDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activity_card_open);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.closeImage = findViewById(R.id.card_close);
        this.openImage = findViewById(R.id.card_open);
        findViewById(R.id.get_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGetCardClick();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        //随机激励
        int openResult = 0;
        // Below 0.5 the draw is 0 to 96, so tier 4 (97 to 99) never appears; from 0.5 to below 1
        // it is 0 to 99. At 1 or above, the first tier with no card yet is forced, checked in the
        // order H, N, F, D, C. The draw is random only once all five are owned.
        float totalEcpm = AdPreferences.getInstance().getCardRvTotalEcpm(getContext());
        if(totalEcpm < 0.5){
            openResult =  new Random().nextInt(97);
        }else if(totalEcpm < 1){
            openResult =  new Random().nextInt(100);
        }else{
            int countH = AdPreferences.getInstance().getAcNumH(getContext());
            int countN = AdPreferences.getInstance().getAcNumN(getContext());
            int countF = AdPreferences.getInstance().getAcNumF(getContext());
            int countD = AdPreferences.getInstance().getAcNumD(getContext());
            int countC = AdPreferences.getInstance().getAcNumC(getContext());
            if(countH < 1){
                // Each forced value falls inside its tier's range below: 1 gives tier 0, 36 tier
                // 1, 56 tier 2, 96 tier 3 and 98 tier 4.
                openResult =  1;
            }else if(countN < 1){
                openResult = 36 ;
            }else if(countF < 1){
                openResult = 56 ;
            }else if(countD < 1){
                openResult = 96 ;
            }else if(countC < 1){
                openResult = 98 ;
            }else {
                openResult = new Random().nextInt(100);
            }
        }
        // Ranges out of 100: tier 0 is 0 to 6 (7%), tier 1 is 7 to 36 (30%), tier 2 is 37 to 56
        // (20%), tier 3 is 57 to 96 (40%) and tier 4 is 97 to 99 (3%).
        if (openResult < 7) {
            prizeType = 0;
            openImage.setImageResource(R.drawable.word_jika_ka2_01);
        } else if(openResult < 37) {
            prizeType = 1;
            openImage.setImageResource(R.drawable.word_jika_ka2_02);
        }else if(openResult < 57) {
            prizeType = 2;
            openImage.setImageResource(R.drawable.word_jika_ka2_03);
        }else if(openResult < 97) {
            prizeType = 3;
            openImage.setImageResource(R.drawable.word_jika_ka2_04);
        }else {
            prizeType = 4;
            openImage.setImageResource(R.drawable.word_jika_ka2_05);
        }
        playFlipAnimation();
    }
    public void playFlipAnimation() {
        closeImage.setVisibility(View.VISIBLE);
        openImage.setVisibility(View.VISIBLE);
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.rotate_in_anim);
        AnimatorSet setRight = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.rotate_out_anim);
        // The camera distance is scaled by screen density, for example 48000 at density 3, so the
        // Y rotation keeps the same perspective on denser screens.
        float cameraDistance = context.getResources().getDisplayMetrics().density * 16000;
        closeImage.setCameraDistance(cameraDistance);
        openImage.setCameraDistance(cameraDistance);
        // The closed face rotates out while the open face rotates in; both start together.
        setRight.setTarget(closeImage);
        set.setTarget(openImage);


        setRight.start();
        set.start();
        setRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden when its rotation ends, so only the revealed card remains.
                closeImage.setVisibility(View.GONE);
                // 重置透明度
                closeImage.setAlpha(1f);
                // 重置旋转角度
                closeImage.setRotationY(0f);
            }
        });
        MainActivity.instance.playOpenCardSound();
    }

    /**
     * Each tap adds one card of the tier drawn in the last show, then refreshes the activity
     * screen.
     */
    public void onGetCardClick(){
        dismiss();
        //领取奖励
        if(prizeType == 0){
            AdPreferences.getInstance().addAcNumH(context, 1);
        }else if(prizeType == 1){
            AdPreferences.getInstance().addAcNumN(context, 1);
        }else if(prizeType == 2){
            AdPreferences.getInstance().addAcNumF(context, 1);
        }else if(prizeType == 3){
            AdPreferences.getInstance().addAcNumD(context, 1);
        }else if(prizeType == 4){
            AdPreferences.getInstance().addAcNumC(context, 1);
        }
        MainActivity.instance.refreshActivityFragment();

    }

}
