/*
 * Draws a stack of COUNT bars whose lit count follows a decibel value passed to setFraction: each
 * call stores the value and triggers a redraw, and onDraw turns it into bars from the bottom up.
 */
package com.project.haocai.voicechat.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的音量条: 分贝越大, 亮起的格子越多
 */
public class FloatingVolume extends View {
    //格子数
    private static final int COUNT = 10;
    //满格对应的分贝
    private static final double MAX_DB = 90;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mDb;

    public FloatingVolume(Context context) {
        super(context);
    }

    public FloatingVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingVolume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当前分贝
     */
    public void setFraction(double db) {
        // The value is in decibels despite the method name; onDraw caps it at MAX_DB.
        mDb = db;
        // invalidate schedules onDraw, so the new level shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 45 dB gives 45/90*10 = 5 lit bars; anything above 90 gives 10; a value of 0 or
        // below lights none.
        int lit = (int) Math.round(Math.min(mDb, MAX_DB) / MAX_DB * COUNT);
        // Each bar gets an equal slice of the view's height.
        float cell = getHeight() / (float) COUNT;
        for (int i = 0; i < COUNT; i++) {
            // Unlit bars are drawn in translucent white so the whole stack stays visible.
            mPaint.setColor(i < lit ? Color.WHITE : Color.argb(80, 255, 255, 255));
            // i = 0 is the bottom bar, so lit bars fill from the bottom up.
            float bottom = getHeight() - i * cell;
            // The side inset shrinks as i grows, so bars widen toward the top: i = 0 is inset by a
            // third of the width on each side, i = 9 by a thirtieth.
            float inset = (COUNT - i) * getWidth() / (float) (COUNT * 3);
            // Each bar fills only the lower 60% of its slice, leaving a gap above it.
            canvas.drawRect(inset, bottom - cell * 0.6f, getWidth() - inset, bottom, mPaint);
        }
    }
}
