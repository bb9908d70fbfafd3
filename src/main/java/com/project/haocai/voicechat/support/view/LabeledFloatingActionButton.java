/*
 * A FloatingActionButton that paints its content description on top after its normal drawing,
 * using LabeledImageView.drawLabel. The same rule therefore applies: no label when the description
 * is empty or the drawable is a BitmapDrawable.
 */
package com.project.haocai.voicechat.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * 悬浮菜单的按钮: 在按钮上写出它的内容描述
 */
public class LabeledFloatingActionButton extends FloatingActionButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LabeledImageView.drawLabel(this, canvas, mPaint);
    }
}
