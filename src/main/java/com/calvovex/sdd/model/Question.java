package com.calvovex.sdd.model;

/**
 * One text quiz question: QuestionLoader fills it from the "question" config and AnswerFragment
 * shows it.
 */
public class Question {
    public String content;
    public String rightAnswer;
    public String wrongAnswer;
}
