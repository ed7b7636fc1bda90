package com.calvovex.sdd.model;

/**
 * One video quiz question: QuizManager fills it from the "videolist" config (keys id, s, r, w, a,
 * g, t), VideoAdapter shows it on a page and records the answer in it.
 */
public class Question2 {
    public int id;
    public String title;
    public String rightAnswer;
    public String wrongAnswer;
    public int answer;
    public String explain;
    public int type;
    /** 0 not answered, 1 answered right, 2 answered wrong. */
    public int answerState;
    /** 0 not placed yet, 1 right answer on answer1, 2 right answer on answer2. */
    public int answerOrder;

    /** The data holds no URL: each question's video is named by its id. */
    public String getVideoUrl() {
        return "http://video.example/" + id + ".mp4";
    }
}
