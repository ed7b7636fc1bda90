/*
 * Presents a two-choice quiz question loaded when the dialog is created and puts the right answer
 * on a randomly chosen button. The first tap on either button locks both buttons, plays a sound
 * through MainActivity.instance and closes the dialog one second later. A correct answer also
 * shows a coin reward from RewardCalculator once the dialog has closed. correctIndex is the state
 * shared between bindQuestion and the two click handlers.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.GuessItem;
import com.calvovex.sdd.game.GuessListLoader;
import com.calvovex.sdd.game.RewardCalculator;

import java.util.Random;

public class GuessDialog extends Dialog {
    Context context;
    TextView subjectView;
    TextView tipsView;
    TextView answer1View;
    TextView answer2View;
    /**
     * Holds 1 or 2 once bindQuestion runs. It stays 0 when no question was loaded, and then both
     * click handlers take the wrong-answer path.
     */
    int correctIndex;
    GuessItem question;

    public GuessDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guess);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        subjectView = findViewById(R.id.guess_subject);
        tipsView = findViewById(R.id.guess_tips);
        answer1View = findViewById(R.id.guess_answer1);
        answer2View = findViewById(R.id.guess_answer2);
        answer1View.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onAnswer1Click(view);
            }
        });
        answer2View.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onAnswer2Click(view);
            }
        });

        question = GuessListLoader.loadRandomGuess(context);
        // With a null question nothing is bound, so the views keep their layout content and
        // correctIndex stays 0.
        if(question!=null){
            bindQuestion();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void bindQuestion(){
        subjectView.setText(question.subject);
        // Subjects longer than 36 characters get 16sp so they fit. Subjects of 36 or fewer
        // characters get 18sp.
        if(question.subject.length()>36){
            subjectView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }else{
            subjectView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }
        tipsView.setText(question.tips);
        // The size drops one sp per tip character. A 5-character tip gets 16sp and a 10-character
        // tip gets 11sp.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP,21-question.tips.length());
        // 1: the right answer goes on the first button, 2: on the second
        correctIndex = new Random().nextInt(2)+1;
        if(correctIndex==1){
            answer1View.setText(question.rightAnswer);
            answer2View.setText(question.wrongAnswer);
        }else{
            answer1View.setText(question.wrongAnswer);
            answer2View.setText(question.rightAnswer);
        }
    }

    /**
     * Both answer handlers show a toast, swap the tapped button's background and then hand off to
     * the correct or wrong path, which takes both buttons out of use until the dialog closes.
     */
    public void onAnswer1Click(View view){
        if(correctIndex==1) {
            Toast.makeText(context,"回答正确",Toast.LENGTH_SHORT).show();
            view.setBackgroundResource(R.drawable.button_cdm_03);
            onCorrectAnswer();
        }else{
            Toast.makeText(context,"回答错误",Toast.LENGTH_SHORT).show();
            view.setBackgroundResource(R.drawable.button_cdm_04);
            onWrongAnswer();
        }
    }

    public void onAnswer2Click(View view){
        if(correctIndex==2) {
            Toast.makeText(context,"回答正确",Toast.LENGTH_SHORT).show();
            view.setBackgroundResource(R.drawable.button_cdm_03);
            onCorrectAnswer();
        }else{
            Toast.makeText(context,"回答错误",Toast.LENGTH_SHORT).show();
            view.setBackgroundResource(R.drawable.button_cdm_04);
            onWrongAnswer();
        }
    }

    public void onCorrectAnswer(){
        answer1View.setEnabled(false);
        answer2View.setEnabled(false);
        MainActivity.instance.playRightSound();
        // The delayed runnable is posted on the main looper, so dismiss runs on the UI thread one
        // second after the tap. The coin reward is computed at that moment, not at tap time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                MainActivity.instance.showRewardToast(0, RewardCalculator.computeCoinReward(context));
            }
        },1000);
    }

    /**
     * Uses the same button lock and one-second delay as onCorrectAnswer, but plays the wrong sound
     * and grants nothing.
     */
    public void onWrongAnswer(){
        answer1View.setEnabled(false);
        answer2View.setEnabled(false);
        MainActivity.instance.playWrongSound();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },1000);
    }
}
