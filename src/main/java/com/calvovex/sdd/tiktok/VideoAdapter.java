/*
 * Binds each Question2 to a page that holds a JzvdStdTikTok player and two answer buttons, and
 * turns a tap on a button into a scored answer. The right answer's slot is drawn at random once
 * per question and stored in answerOrder. answerState (0 unanswered, 1 right, 2 wrong) drives the
 * button styling on rebind and blocks a second answer. The answer handlers update counters in
 * AdPreferences, QuizManager and the static MainActivity.instance, and log MobclickAgent events.
 * On every fifth right answer they may request a reward video whose reward callback leads to a
 * bonus toast when the ad closes. loadNextPage grows the list and moveTypeToEnd reorders it, and
 * each ends with notifyDataSetChanged.
 */
package com.calvovex.sdd.tiktok;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.f;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.model.Question2;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.CashRewardTable;
import com.calvovex.sdd.tiktok.custom.JzvdStdTikTok;
import com.calvovex.sdd.tiktok.custom.QuizManager;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private Context context;
    private ArrayList<Question2> questions;
    /**
     * Set up once in the constructor; onBindViewHolder hands each video URL to it and plays the
     * string it returns.
     */
    private f videoCache;
    /**
     * Set by onReward and cleared by onAdShow; onAdClose grants the bonus only while it is true.
     * This one flag is shared by every ad this adapter shows.
     */
    boolean rewardPending;

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        Question2 question = questions.get(position);
        System.out.println("onBindViewHolder ["+holder.player.hashCode()+"] position=" + position +" " + question.title);

        videoCache.a(question.getVideoUrl(), 100);

        // The player is set up with the string returned here, not with getVideoUrl() directly.
        String proxyUrl = videoCache.a(question.getVideoUrl());
        cn.jzvd.JZDataSource data = new cn.jzvd.JZDataSource(proxyUrl, question.title);
        // With looping set, the clip restarts at its end instead of completing.
        data.looping = true;
        holder.player.setUp(data, cn.jzvd.Jzvd.SCREEN_NORMAL);
        // Preloading starts at bind time; ActivityTikTok calls startVideoAfterPreloading once the
        // page becomes visible.
        holder.player.startPreloading();
        holder.subject.setText("#"+question.title);
        // answerOrder is drawn only once: nextInt(2)+1 yields 1 or 2, and the stored value keeps
        // the right answer in the same slot on every rebind. A value of 1 puts the right answer on
        // answer1, and 2 puts it on answer2.
        if (question.answerOrder == 0) {
            question.answerOrder = new Random().nextInt(2)+1;
        }
        if (question.answerOrder == 1) {
            holder.answer1.setText(question.rightAnswer);
            holder.answer2.setText(question.wrongAnswer);

        } else {
            holder.answer1.setText(question.wrongAnswer);
            holder.answer2.setText(question.rightAnswer);
        }

        //根据交的答案来设置样式，以防刷新的时候重新再来
        if (question.answerState == 0) {
            holder.answer1.setBackgroundResource(R.drawable.answer_btn_normal);
            holder.answer1.setCompoundDrawables(null, null, null, null);
            holder.answer2.setBackgroundResource(R.drawable.answer_btn_normal);
            holder.answer2.setCompoundDrawables(null, null, null, null);
        } else if (question.answerState == 1) {
            // For a right answer, the check mark goes on whichever button holds rightAnswer, as
            // answerOrder places it.
            if (question.answerOrder == 1) {
                holder.answer1.setBackgroundResource(R.drawable.answer_btn_right);
                Drawable rightMark = context.getResources().getDrawable(R.drawable.frame_answer_03);
                rightMark.setBounds(0, 0, rightMark.getMinimumWidth(), rightMark.getMinimumHeight());
                holder.answer1.setCompoundDrawables(null, null, rightMark, null);
                holder.answer2.setBackgroundResource(R.drawable.answer_btn_normal);
                holder.answer2.setCompoundDrawables(null, null, null, null);
            } else {
                holder.answer1.setBackgroundResource(R.drawable.answer_btn_normal);
                holder.answer1.setCompoundDrawables(null, null, null, null);
                holder.answer2.setBackgroundResource(R.drawable.answer_btn_right);
                Drawable rightMark = context.getResources().getDrawable(R.drawable.frame_answer_03);
                rightMark.setBounds(0, 0, rightMark.getMinimumWidth(), rightMark.getMinimumHeight());
                holder.answer2.setCompoundDrawables(null, null, rightMark, null);
            }
        } else if (question.answerState == 2) {
            // For a wrong answer, the cross goes on the button holding wrongAnswer: with
            // answerOrder 1 that is answer2, otherwise it is answer1.
            if (question.answerOrder == 1) {
                holder.answer1.setBackgroundResource(R.drawable.answer_btn_normal);
                holder.answer1.setCompoundDrawables(null, null, null, null);
                holder.answer2.setBackgroundResource(R.drawable.answer_btn_wrong);
                Drawable wrongMark = context.getResources().getDrawable(R.drawable.frame_answer_02);
                wrongMark.setBounds(0, 0, wrongMark.getMinimumWidth(), wrongMark.getMinimumHeight());
                holder.answer2.setCompoundDrawables(null, null, wrongMark, null);
            } else {
                holder.answer1.setBackgroundResource(R.drawable.answer_btn_wrong);
                Drawable wrongMark = context.getResources().getDrawable(R.drawable.frame_answer_02);
                wrongMark.setBounds(0, 0, wrongMark.getMinimumWidth(), wrongMark.getMinimumHeight());
                holder.answer1.setCompoundDrawables(null, null, wrongMark, null);
                holder.answer2.setBackgroundResource(R.drawable.answer_btn_normal);
                holder.answer2.setCompoundDrawables(null, null, null, null);
            }
        }

        // Both listeners pass on the position this holder was bound at, and the click handlers
        // index questions with it.
        holder.answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswerOneClicked(v, position);
            }
        });

        holder.answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswerTwoClicked(v, position);
            }
        });

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("onCreateViewHolder");
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        return new VideoViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_tiktok, parent, false));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Caches the player, subject and two answer views once per inflated item, so binding needs no
     * further lookups.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        JzvdStdTikTok player;
        TextView subject;
        TextView answer1, answer2;

        public VideoViewHolder(View itemView) {
            super(itemView);
            System.out.println("MyViewHolder");
            player = itemView.findViewById(R.id.videoplayer);
            subject = itemView.findViewById(R.id.subject);
            answer1 = itemView.findViewById(R.id.video_answer1);
            answer2 = itemView.findViewById(R.id.video_answer2);
        }
    }

    /**
     * Constructor
     */
    public VideoAdapter(Context context, ArrayList<Question2> data) {
        this.context = context;
        this.questions = data;
        this.videoCache = new f.a_2(context)
                .a(1073741824L)
                .a(30)
                .a();
        // With more than three questions, items 0 to 2 get the same videoCache.a(url, 100) call
        // that binding makes, before any page is bound.
        if (data.size() > 3) {
            for (int i=0;i<3;i++) {
                this.videoCache.a(data.get(i).getVideoUrl(), 100);
            }
        }
    }

    /**
     * Like getQuestion, this throws IndexOutOfBoundsException for a position outside the list.
     */
    public int getAnswerState(int position) {
        return questions.get(position).answerState;
    }

    public Question2 getQuestion(int position) {
        return questions.get(position);
    }

    /**
     * Nothing is dropped: questions of other types keep their order at the front, and those of the
     * given type move to the end with answerState and answerOrder reset to 0, so they show
     * unanswered. For types [1,2,1] and type 1 the result is [2,1,1].
     */
    public void moveTypeToEnd(int type) {
        System.out.println("reduce type:"+type);
        ArrayList<Question2> tmp = new ArrayList<>();
        int i = 0;
        while (i < questions.size()) {

            // Removing at i shifts the next element into slot i, so i advances only when the
            // element stays. After the loop, questions holds only the given type.
            if(questions.get(i).type != type) {
                tmp.add(questions.remove(i));
                continue;
            }
            i++;
        }
        // The remaining items, all of the given type, are appended in their existing order with
        // their answers reset.
        while (questions.size() > 0) {
            Question2 q = questions.remove(0);
            q.answerState = 0;
            q.answerOrder = 0;
            tmp.add(q);
        }
        questions.clear();
        // clear() empties the old list object before questions is pointed at tmp.
        questions = tmp;
        notifyDataSetChanged();
    }

    public void loadNextPage() {
        System.out.println("add next page");
        // New questions are appended after the existing ones, so pages already shown keep their
        // indices.
        ArrayList<Question2> data = QuizManager.loadVideoList(context, AdPreferences.getInstance().getAnswerUserHistory(context));
        for (int i = 0;i<data.size();i++) {
            questions.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    public void onAnswerOneClicked(View view, int position) {
        // Both answer handlers first stamp the click time and raise rewardBatch to position + 10
        // if that is larger. For example, a click at position 7 with rewardBatch 12 sets it to 17,
        // while a click at position 1 leaves it unchanged.
        MainActivity.instance.lastClickTime = System.currentTimeMillis();
        int cur = position + 10;
        if (cur > MainActivity.instance.rewardBatch) {
            MainActivity.instance.rewardBatch = cur;
        }

        Question2 question = questions.get(position);
        //还未做过的题
        if (question.answerState == 0) {
            // answer1 is right only when answerOrder is 1.
            if (question.answerOrder == 1) {
                //回答正确
                Toast.makeText(context, "回答正确", Toast.LENGTH_SHORT).show();
                view.setBackgroundResource(R.drawable.answer_btn_right);
                Drawable rightMark = context.getResources().getDrawable(R.drawable.frame_answer_03);
                rightMark.setBounds(0, 0, rightMark.getMinimumWidth(), rightMark.getMinimumHeight());
                ((TextView) view).setCompoundDrawables(null, null, rightMark, null);
                // Storing answerState blocks a second answer and lets onBindViewHolder redraw this
                // result after the holder is recycled.
                questions.get(position).answerState = 1;
                onCorrectAnswer(question.id, question.type);
            } else {
                Toast.makeText(context, "回答错误", Toast.LENGTH_SHORT).show();
                view.setBackgroundResource(R.drawable.answer_btn_wrong);
                Drawable wrongMark = context.getResources().getDrawable(R.drawable.frame_answer_02);
                wrongMark.setBounds(0, 0, wrongMark.getMinimumWidth(), wrongMark.getMinimumHeight());
                ((TextView) view).setCompoundDrawables(null, null, wrongMark, null);
                questions.get(position).answerState = 2;
                onWrongAnswer(question.id, question.type);
            }
        } else {
            // For a question already answered, only a toast is shown and no counter changes.
            Toast.makeText(context, "已作答，不能再次答题", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors onAnswerOneClicked for the second button, which holds the right answer when
     * answerOrder is 2.
     */
    public void onAnswerTwoClicked(View view, int position) {
        MainActivity.instance.lastClickTime = System.currentTimeMillis();
        int cur = position + 10;
        if (cur > MainActivity.instance.rewardBatch) {
            MainActivity.instance.rewardBatch = cur;
        }
        Question2 question = questions.get(position);
        //还未做过的题
        if (question.answerState == 0) {
            if (question.answerOrder == 2) {
                Toast.makeText(context, "回答正确", Toast.LENGTH_SHORT).show();
                view.setBackgroundResource(R.drawable.answer_btn_right);
                Drawable rightMark = context.getResources().getDrawable(R.drawable.frame_answer_03);
                rightMark.setBounds(0, 0, rightMark.getMinimumWidth(), rightMark.getMinimumHeight());
                ((TextView) view).setCompoundDrawables(null, null, rightMark, null);
                questions.get(position).answerState = 1;
                onCorrectAnswer(question.id, question.type);
            } else {
                Toast.makeText(context, "回答错误", Toast.LENGTH_SHORT).show();
                view.setBackgroundResource(R.drawable.answer_btn_wrong);
                Drawable wrongMark = context.getResources().getDrawable(R.drawable.frame_answer_02);
                wrongMark.setBounds(0, 0, wrongMark.getMinimumWidth(), wrongMark.getMinimumHeight());
                ((TextView) view).setCompoundDrawables(null, null, wrongMark, null);
                questions.get(position).answerState = 2;
                onWrongAnswer(question.id, question.type);
            }
        } else {
            Toast.makeText(context, "已作答，不能再次答题", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one to both daily counters in AdPreferences, whereas onWrongAnswer adds only to the
     * total.
     */
    public void onCorrectAnswer(int videoId, int type) {
        AdPreferences.getInstance().addVideoAnswerNumToday(context, 1);
        AdPreferences.getInstance().addVideoAnswerTotalToday(context, 1);

        // rightStreak grows by one per right answer and is set to 0 on a wrong one, so it only
        // counts consecutive right answers.
        MainActivity.instance.rightStreak += 1;
        MainActivity.instance.pageAnswered = true;
        MainActivity.instance.rightAnswerCount += 1;
        // plan[0] is the amount shown for the answer itself; grantBonus shows plan[1] from a fresh
        // roll.
        int[] plan = CashRewardTable.rollRewardRange(AdPreferences.getInstance().getBigHbAmount(context));
        MainActivity.instance.showRewardToast(plan[0], 0);
        // Must come after rightAnswerCount is incremented, since showRewardAd tests that count.
        showRewardAd();
        MainActivity.instance.refreshAnswerFragment();

        MainActivity.instance.playRightSound();

        MobclickAgent.onEvent(context, "spdt_num");
        MobclickAgent.onEvent(context, "spdt_num_win");
        // The milestone events fire only when the count lands exactly on 110 or 220, that is, on
        // the right answer that reaches it and not on later ones.
        int num = AdPreferences.getInstance().getVideoAnswerNumToday(context);
        if (num == 110) {
            MobclickAgent.onEvent(context, "dati_achieve", "110");
        } else if (num == 220) {
            MobclickAgent.onEvent(context, "dati_achieve", "220");
        }

        // The video id is recorded as used for right and wrong answers alike.
        QuizManager.getInstance().recordRightAnswer(context, type);
        QuizManager.getInstance().addUsedVideoId(context, videoId);
    }

    public void onWrongAnswer(int videoId, int type) {
        AdPreferences.getInstance().addVideoAnswerTotalToday(context,1);
        // A wrong answer resets the streak but leaves rightAnswerCount unchanged, so only right
        // answers move the ad schedule.
        MainActivity.instance.rightStreak = 0;
        MainActivity.instance.pageAnswered = true;
        MainActivity.instance.refreshAnswerFragment();
        MainActivity.instance.playWrongSound();
        MobclickAgent.onEvent(context, "spdt_num");

        QuizManager.getInstance().recordWrongAnswer(context, type);
        QuizManager.getInstance().addUsedVideoId(context, videoId);
    }

    public void showRewardAd() {
        System.out.println("vac:"+MainActivity.instance.rightAnswerCount);
        // rightAnswerCount only rises on right answers, so an ad is requested on every fifth one, and
        // only while the switch is 1.
        if (MainActivity.instance.rightAnswerCount % 5 != 0 ||
                AdSwitch.getRewardVideoSwitch() != 1) {
            return;
        }

        // For example, with rightAnswerCount 10 and the switch at 1 the ad is requested, while
        // with 11 this line is not reached.
        SdkManager.showRewardVideo("spdt_video", new RewardVideoCallback() {
            @Override
            public void onAdShow(double ecpm) {
                // Showing the ad sets the countdown to 65 and flags MainActivity for refresh. It
                // also clears rewardPending, so only a reward reported after the show counts.
                MainActivity.instance.countdownSeconds = 65;
                rewardPending = false;
                MainActivity.instance.needsRefresh = true;
            }
            @Override
            public void onAdClose() {
                // The bonus is granted only if onReward set the flag and onAdShow has not cleared
                // it since.
                if (rewardPending) grantBonus();
            }
            @Override
            public void onReward(String positionName, String rewardType, double ecpm) {
                rewardPending = true;
                // The eCPM is truncated to int before AdBonusGate sees it, so 12.9 becomes 12.
                AdBonusGate.updateProgress((int)ecpm,context);
            }
            @Override
            public void onVideoComplete() {}
            @Override
            public void onAdClick() {}
            @Override
            public void onFail(int errCode, String errMsg) {
                System.out.println(errCode+":"+errMsg);
                // A failure only logs and shows a toast; rewardPending keeps whatever value it
                // had.
                Toast.makeText(context, R.string.ad_load, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Rolls a fresh range from the current big amount and shows its second value, unlike
     * onCorrectAnswer, which shows the first.
     */
    private void grantBonus() {
        int[] plan = CashRewardTable.rollRewardRange(AdPreferences.getInstance().getBigHbAmount(context));
        MainActivity.instance.showRewardToast(plan[1], 0);

        MobclickAgent.onEvent(context,"spdt_qt");
    }
}
