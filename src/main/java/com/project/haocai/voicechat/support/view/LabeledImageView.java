/*
 * An ImageView that writes its content description over itself when it shows no bitmap. onDraw
 * draws the image first and then calls drawLabel. drawLabel is a static helper that
 * LabeledFloatingActionButton also uses, and it reconfigures the Paint the caller passes in on
 * every call.
 */
package com.project.haocai.voicechat.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只靠图片的按钮: 没有照片时在图片上写出它的内容描述
 */
public class LabeledImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabel(this, canvas, mPaint);
    }

    static void drawLabel(ImageView view, Canvas canvas, Paint paint) {
        CharSequence label = view.getContentDescription();
        // A null drawable or a non-bitmap drawable, such as a vector or shape, still gets a label;
        // only a BitmapDrawable suppresses it.
        if (TextUtils.isEmpty(label) || view.getDrawable() instanceof BitmapDrawable) {
            return;
        }
        //字号最大 12sp, 写不下时按宽度缩小
        float maxSize = 12 * view.getResources().getDisplayMetrics().scaledDensity;
        // Example: at scaledDensity 3 the cap is 36 px, and a 100 px wide view with a 4 character
        // label gets 100*0.8/4 = 20 px. An empty label has already returned, so this never divides
        // by zero.
        paint.setTextSize(Math.min(maxSize, view.getWidth() * 0.8f / label.length()));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the glyphs vertically. The text spans baseline+ascent to baseline+descent, so
        // this baseline puts their middle exactly at half the height.
        float y = (view.getHeight() - metrics.ascent - metrics.descent) / 2f;
        //深色描边的白字, 浅色和深色的图形上都看得清
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 6);
        paint.setColor(Color.DKGRAY);
        // The stroke pass goes first, so the white fill drawn over it covers the inner half and
        // leaves only a dark outline.
        canvas.drawText(label.toString(), view.getWidth() / 2f, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(label.toString(), view.getWidth() / 2f, y, paint);
    }
}
