package com.calvovex.sdd.model;

/**
 * One riddle: GuessListLoader fills it from the "guesslist" config and GuessDialog shows it.
 */
public class GuessItem {
    public int id;
    public String subject;
    public String tips;
    public String rightAnswer;
    public String wrongAnswer;
}
