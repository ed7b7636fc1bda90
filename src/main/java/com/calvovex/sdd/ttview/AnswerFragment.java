/*
 * Shows one two-choice question chosen by a stored daily index, puts the right answer on a random
 * button, and moves the index on only when the tapped button matches. onCreateView binds the views
 * and the two click listeners. onResume and each correct answer call refreshQuestion, which reads
 * the index from AdPreferences, loads the question through QuestionLoader and records in
 * rightIndex which button holds the right answer. checkAnswerOne and checkAnswerTwo compare the
 * tap against rightIndex; a wrong tap only shows a toast and leaves the same question and layout
 * in place.
 */
package com.calvovex.sdd.ttview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.model.Question;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.QuestionLoader;

import java.util.Random;

public class AnswerFragment extends Fragment {
    TextView levelTitle;
    TextView levelContent;
    TextView answer1View;
    TextView answer2View;
    LinearLayout answerButton1;
    LinearLayout answerButton2;

    /**
     * 0 when the right answer sits on the first button, 1 when it sits on the second;
     * refreshQuestion writes it and both check methods read it.
     */
    int rightIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_answer, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View v) {
        levelTitle = v.findViewById(R.id.levelTitle);
        levelContent = v.findViewById(R.id.levelContent);
        answer1View = v.findViewById(R.id.answer1);
        answer2View = v.findViewById(R.id.answer2);
        answerButton1 = v.findViewById(R.id.btn_answer1);
        answerButton2 = v.findViewById(R.id.btn_answer2);

        answerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswerOne();
            }
        });
        answerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswerTwo();
            }
        });
    }

    /**
     * Refreshing on each resume reloads the question from the stored index, so the right answer's
     * side is drawn again whenever the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshQuestion();
    }

    public void refreshQuestion() {
        int questionIndex = AdPreferences.getInstance().getAnswerIndexDay(getActivity());
        Question question = QuestionLoader.loadQuestion(getActivity(), questionIndex);
        // The title shows a 1-based number, so stored index 0 is displayed as question 1.
        levelTitle.setText("第" + (questionIndex + 1) + "题");
        levelContent.setText(question.content);
        // nextInt(2) gives 0 or 1, so each button holds the right answer about half the time.
        rightIndex = new Random().nextInt(2);
        System.out.println("index:" + questionIndex + " right:" + rightIndex);
        //0或1
        if (rightIndex == 0) {
            // Answers longer than four characters get 18sp and the rest get 22sp. For example, a
            // five-character answer is shown at 18sp and a three-character one at 22sp.
            if (question.rightAnswer.length() > 4) {
                answer1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                answer1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            answer1View.setText(question.rightAnswer);
            if (question.wrongAnswer.length() > 4) {
                answer2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                answer2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            answer2View.setText(question.wrongAnswer);
        } else {
            // This is the mirrored case: the wrong answer goes on the first button, and each text
            // size follows the answer that view actually shows.
            if (question.wrongAnswer.length() > 4) {
                answer1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                answer1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            if (question.rightAnswer.length() > 4) {
                answer2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                answer2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            answer1View.setText(question.wrongAnswer);
            answer2View.setText(question.rightAnswer);
        }
    }

    public void checkAnswerOne() {
        if (rightIndex == 0) {
            //答对了，增加一次，界面更新
            AdPreferences.getInstance().addAnswerIndexDay(getActivity(), 1);
            Toast.makeText(getActivity(), "回答正确", Toast.LENGTH_SHORT).show();
            refreshQuestion();
        } else {//答错误，不增加
            // The stored index and rightIndex stay unchanged, so the user can still try the other
            // button.
            Toast.makeText(getActivity(), "回答错误", Toast.LENGTH_SHORT).show();
        }
    }

    public void checkAnswerTwo() {
        if (rightIndex == 1) {  //答对了，增加一次，界面更新
            // This branch matches checkAnswerOne, but for the second button being the right one.
            AdPreferences.getInstance().addAnswerIndexDay(getActivity(), 1);
            Toast.makeText(getActivity(), "回答正确", Toast.LENGTH_SHORT).show();
            refreshQuestion();
        } else {//答错误，不增加
            Toast.makeText(getActivity(), "回答错误", Toast.LENGTH_SHORT).show();
        }
    }
}
