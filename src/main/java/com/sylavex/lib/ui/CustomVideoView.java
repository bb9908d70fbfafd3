/*
 * VideoView that can be forced to a fixed pixel size instead of its own aspect-fit measuring.
 */
package com.sylavex.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 可指定宽高的VideoView（铺满屏幕播放）
 */
public class CustomVideoView extends VideoView {
    private int mWidth;
    private int mHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the size; nothing calls requestLayout, so it takes effect at the next measure
     * pass.
     */
    public void setMeasure(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values must be above 0, else VideoView's own measuring runs; when set, the parent's
        // measure specs are ignored.
        if (mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
