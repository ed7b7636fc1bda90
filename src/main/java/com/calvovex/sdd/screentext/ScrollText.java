/*
 * Holds the text, font size, scroll flag and speed for one displayed message.
 */
package com.calvovex.sdd.screentext;

public class ScrollText {
    private String text;
    private int fontSize;
    private boolean scrollable;
    private int speed;
    public ScrollText(String text, int fontSize, int speed){
        // The public constructor always sets scrollable to false.
        this(text, fontSize, false, speed);
    }
    private ScrollText(String text, int fontSize, boolean scrollable, int speed){
        this.text = text;
        this.fontSize = fontSize;
        this.scrollable = scrollable;
        this.speed = speed;
    }
    public boolean isScrollable() {
        return scrollable;
    }
}
