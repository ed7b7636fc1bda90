package com.calvovex.sdd.model;

/**
 * One blessing level: LevelTable fills it and ActivityBlessFragment shows it; amount is in yuan.
 */
public class LevelItem {
    public int id;
    public String poster;
    public float amount;
}
