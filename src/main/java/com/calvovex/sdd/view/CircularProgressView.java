/*
 * Custom view that draws a ring with an arc whose length follows a 0 to 100 progress, plus
 * optional text in the centre. Colours, stroke width and a smooth-animation flag come from the
 * CircleProgressBar styleable, read once during construction. setProgress and setText store their
 * value and invalidate, so onDraw repaints with it.
 */
package com.calvovex.sdd.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvovex.sdd.R;

public class CircularProgressView extends View {

    /**
     * Shared by all instances; setProgress clamps to it and scales the sweep by it.
     */
    private static int maxProgress = 100;

    private Paint paint;
    private int arcColor;
    private int textColor;
    private int progressColor;
    private int trackColor;
    private int strokeWidth;
    private int sweepAngle;
    private int progress = 0;
    private boolean animated;
    private Context context;
    private String text;


    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }
    @TargetApi(21)
    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAttributes(attrs);
    }

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stroke width defaults to 20 px.
     */
    public void initAttributes(AttributeSet attr) {
        paint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.CircleProgressBar);
        progressColor = ta.getColor(R.styleable.CircleProgressBar_progColor, getResources().getColor(R.color.colorPrimary));
        trackColor = ta.getColor(R.styleable.CircleProgressBar_backColor, getResources().getColor(R.color.colorPrimaryDark));
        arcColor = ta.getColor(R.styleable.CircleProgressBar_ringColor, getResources().getColor(R.color.colorAccent));
        animated = ta.getBoolean(R.styleable.CircleProgressBar_smoothAnim, false);
        textColor = ta.getColor(R.styleable.CircleProgressBar_tipColor, Color.BLACK);
        strokeWidth = ta.getDimensionPixelOffset(R.styleable.CircleProgressBar_lineWidth, 20);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used, so the ring fits a square view. The radius is pulled in by half
        // the stroke so the stroke stays inside: width 200 and stroke 20 give center 100 and
        // radius 90.
        int center = getWidth()/2;
        int radius = center - strokeWidth/2;

        //draw progress track
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);

        //draw track
        paint.setColor(trackColor);
        canvas.drawCircle(center, center, radius, paint);

        //draw arc
        paint.setColor(arcColor);
        RectF arcRectF = new RectF(center-radius, center-radius, center+radius, center+radius);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 gives 90 degrees,
        // ending at the right.
        canvas.drawArc(arcRectF, -90, sweepAngle, false, paint);

        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        canvas.translate(center, center);
        canvas.rotate(sweepAngle - 90);
        canvas.translate(radius, 0);
        canvas.restore();

        canvas.save();
        canvas.translate(center, center);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        if (text != null) {
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so this baseline centres the text vertically on the origin:
            // ascent -30 and descent 8 put the baseline at 11.
            canvas.drawText(text, 0, -(paint.ascent() + paint.descent()) / 2, paint);
        }
        canvas.restore();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Values above 100 clamp to a full circle. Other values are not clamped, and integer math
        // truncates: 33 gives 118 degrees, and -10 gives -36, an arc drawn counter-clockwise.
        if(progress > maxProgress){
            this.progress = maxProgress;
            sweepAngle = 360;
        }else{
            this.progress = progress;
            sweepAngle = 360*progress/maxProgress;
        }

        invalidate();
    }

    public String getText(){
        return text;
    }

    /**
     * Null text draws nothing in the centre.
     */
    public void setText(String text){
        this.text = text;
        invalidate();
    }
}
