/*
 * Text view whose onDraw strokes a 5-pixel line along each edge in a colour set at construction,
 * then draws the text over it.
 */
package com.calvovex.sdd.screentext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {
    private int color;
    public BorderTextView(Context context, int color){
        this(context, null, color);
    }

    public BorderTextView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        this.color = color;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint is allocated on every draw.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(5);
        // Lines lie on the view's edges, and the stroke is centred on them, so only about half its
        // width shows inside the bounds.
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        canvas.drawLine(0, 0, 0, getHeight(), paint);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
        super.onDraw(canvas);
    }
}
