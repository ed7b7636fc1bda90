/*
 * Builds a shuffled quiz video list from a config string and keeps per-id counts of right and
 * wrong answers, all persisted through AdPreferences. loadVideoList parses the "videolist" JSON,
 * shuffles it, drops every id found in the underscore-joined history that addUsedVideoId appends
 * to, and when nothing is left clears that history and returns the full list reshuffled.
 * rightRecords and wrongRecords are loaded lazily by getWrongRate or the record methods and then
 * kept on the singleton. Each record call changes the cached list and writes the whole list back
 * as a JSON array.
 */
package com.calvovex.sdd.tiktok.custom;

import android.content.Context;
import android.text.TextUtils;

import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.model.AnswerRecord;
import com.calvovex.sdd.model.Question2;
import com.calvovex.sdd.util.ConfigReader;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理视频答题数据
 * 已看视频id集合，（已看视频）答对次数，（已看视频）答错次数
 */
public class QuizManager {

    public static QuizManager instance;

    private QuizManager() {}

    /**
     * Creates the instance on the first call. Being synchronized, two threads cannot both see null
     * and build two instances.
     */
    public static synchronized QuizManager getInstance() {
        if (instance == null) {
            instance = new QuizManager();
        }
        return instance;
    }

    private static ArrayList<Question2> videoList = new ArrayList<>();


    /**
     * Returns a fresh list on each call. If the content is not valid JSON the list stays empty,
     * the history is cleared below, the same parse fails again, and an empty list is returned.
     */
    public static ArrayList<Question2> loadVideoList(Context context,int num){
        System.out.println("s");
        ArrayList<Question2> videos=new ArrayList<>();
        String content= ConfigReader.readString(context,"videolist");
        try {
            JSONArray array=new JSONArray(content);
            for(int i=0;i<array.length();i++){
                JSONObject itemJo = array.getJSONObject(i);
                Question2 item=new Question2();
                item.id=itemJo.optInt("id");
                item.title=itemJo.optString("s");
                item.rightAnswer=itemJo.optString("r");
                item.wrongAnswer=itemJo.optString("w");
                item.answer=itemJo.optInt("a");
                item.explain=itemJo.optString("g");
                item.type=itemJo.optInt("t");
                videos.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shuffling before filtering means the videos that remain come back in random order.
        Collections.shuffle(videos);

        System.out.println("videos:"+videos.size());
        //移除已答过的视频
        String va_his =  AdPreferences.getInstance().getVaHis(context);
        // Example: a history of "3_7_12" splits into three ids, and a video whose id is 7 is
        // removed.
        if (!TextUtils.isEmpty(va_his)){
            String[] vas = va_his.split("_");
            // i only moves on when nothing was removed, because remove(i) shifts the next video
            // into slot i. With ids [7, 9] and 7 in the history, 7 is removed and 9 is then
            // checked at index 0.
            int i = 0;
            while(i<videos.size()){
                boolean remove = false;
                for (int j = 0; j < vas.length; j++) {
                    if (Integer.parseInt(vas[j])==videos.get(i).id){
                        System.out.println("remove:"+videos.get(i).id);
                        videos.remove(i);
                        remove = true;
                        break;
                    }
                }
                if (!remove)
                    i++;
            }
        }
        System.out.println("remain:"+videos.size());
        // Every video has been seen, so the history is reset and the content parsed again. videos
        // is empty at this point, so the new list holds each item once.
        if (videos.size()<=0){
            System.out.println("重新加载---");
            AdPreferences.getInstance().setVaHis(context,"");
            try {
                JSONArray array=new JSONArray(content);
                for(int i=0;i<array.length();i++){
                    JSONObject itemJo = array.getJSONObject(i);
                    Question2 item=new Question2();
                    item.id=itemJo.optInt("id");
                    item.title=itemJo.optString("s");
                    item.rightAnswer=itemJo.optString("r");
                    item.wrongAnswer=itemJo.optString("w");
                    item.answer=itemJo.optInt("a");
                    item.explain=itemJo.optString("g");
                    item.type=itemJo.optInt("t");
                    videos.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Collections.shuffle(videos);
        }
        return videos;
    }

    /**
     * Null means not loaded yet. After the first load they hold the in-memory copy that every save
     * writes out in full.
     */
    public ArrayList<AnswerRecord> rightRecords=null;
    public ArrayList<AnswerRecord> wrongRecords=null;


    /**
     * Returns the whole percentage of wrong answers for id type, or 0 when there are none. A wrong
     * count below 3 counts as 0: with 5 right and 2 wrong the result is 0; with 5 right and 3
     * wrong it is 3*100/8 = 37, truncated by integer division.
     */
    public int getWrongRate(Context context, int type) {
        int answerRight = 0;
        int answerWrong = 0;
        // The load returns null for an empty, unparsable or empty-array stored value, so the
        // second check falls back to an empty list.
        if (rightRecords == null) {
            rightRecords = loadRightRecords(context);
        }
        if (rightRecords == null) {
            rightRecords = new ArrayList<>();
        }
        if (wrongRecords == null) {
            wrongRecords = loadWrongRecords(context);
        }
        if (wrongRecords == null) {
            wrongRecords = new ArrayList<>();
        }
        // Only the first match is read. The record methods add an id only when it is not already
        // in the list, so each id appears once.
        for (int i = 0; i < rightRecords.size(); i++) {
            if (type == rightRecords.get(i).id) {
                answerRight = rightRecords.get(i).count;
                break;
            }
        }
        for (int i = 0; i < wrongRecords.size(); i++) {
            if (type == wrongRecords.get(i).id) {
                answerWrong = wrongRecords.get(i).count>=3?wrongRecords.get(i).count:0;
                break;
            }
        }
        if ((answerRight + answerWrong) > 0) {
            return (answerWrong * 100) / (answerRight + answerWrong);
        }
        return 0;
    }

    /**
     * Adds one to the count for type, or adds a new record with a count of 1, then saves the whole
     * list.
     */
    public void recordRightAnswer(Context context, int type) {
        System.out.println("answer right:"+type);
        if (rightRecords == null) {
            rightRecords = loadRightRecords(context);
        }
        if (rightRecords == null) {
            rightRecords = new ArrayList<>();
        }
        boolean found = false;
        for (int i = 0; i < rightRecords.size(); i++) {
            if (type == rightRecords.get(i).id) {
                rightRecords.get(i).count++;
                found = true;
                break;
            }
        }
        if (!found) {
            AnswerRecord record = new AnswerRecord();
            record.id = type;
            record.count = 1;
            rightRecords.add(record);
        }
        saveRightRecords(context, rightRecords);
    }

    public void recordWrongAnswer(Context context, int type) {
        System.out.println("answer wrong:"+type);

        if (wrongRecords == null) {
            wrongRecords = loadWrongRecords(context);
        }
        if (wrongRecords == null) {
            wrongRecords = new ArrayList<>();
        }
        boolean found = false;
        for (int i = 0; i < wrongRecords.size(); i++) {
            if (type == wrongRecords.get(i).id) {
                wrongRecords.get(i).count++;
                found = true;
                break;
            }
        }
        if (!found) {
            AnswerRecord record = new AnswerRecord();
            record.id = type;
            record.count = 1;
            wrongRecords.add(record);
        }
        saveWrongRecords(context, wrongRecords);
    }


    /**
     * Returns null rather than an empty list when the stored string is empty, holds an empty
     * array, or fails to parse. Any throwable is caught, so when an element fails part way
     * through, the records read before it are returned.
     */
    public ArrayList<AnswerRecord> loadRightRecords(Context context) {
        ArrayList<AnswerRecord> records = null;
        String content = AdPreferences.getInstance().getVaRight(context);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    records = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        records.add(AnswerRecord.fromJson(array.getJSONObject(i)));
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        return records;
    }

    public ArrayList<AnswerRecord> loadWrongRecords(Context context) {
        ArrayList<AnswerRecord> records = null;
        String content = AdPreferences.getInstance().getVaWrong(context);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    records = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        records.add(AnswerRecord.fromJson(array.getJSONObject(i)));
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        return records;
    }


    /**
     * Overwrites the stored records with the given list. A null list fails inside the try and is
     * only printed, leaving the stored value as it was.
     */
    public void saveRightRecords(Context context, ArrayList<AnswerRecord> records) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                array.put(records.get(i).toJson());
            }
            AdPreferences.getInstance().setVaRight(context, array.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Works like saveRightRecords, but on the wrong-answer value. Because the value is written
     * only after every record has been converted, a throw leaves the stored string as it was.
     */
    public void saveWrongRecords(Context context, ArrayList<AnswerRecord> records) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                array.put(records.get(i).toJson());
            }
            AdPreferences.getInstance().setVaWrong(context, array.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Appends with an underscore, so "3_7" plus 12 becomes "3_7_12". There is no duplicate check,
     * and loadVideoList stops at the first matching id, so a repeated id does no harm there.
     */
    public void addUsedVideoId(Context context, int videoId) {
        System.out.println("videoId:"+videoId);
        String his =  AdPreferences.getInstance().getVaHis(context);
        if (TextUtils.isEmpty(his)){
            AdPreferences.getInstance().setVaHis(context,""+videoId);
        }else{
            String newHis = his + "_" + videoId;
            AdPreferences.getInstance().setVaHis(context,newHis);
        }
    }


}
