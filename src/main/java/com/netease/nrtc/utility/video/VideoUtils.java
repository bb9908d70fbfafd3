package com.netease.nrtc.utility.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.netease.nrtc.base.Size2;
import com.netease.nrtc.sdk.video.VideoFrame;

public class VideoUtils {

    public static int calcBufferSize(int format, int width, int height) {
        if (format == VideoFrame.FORMAT_I420 || format == VideoFrame.FORMAT_NV21) {
            return width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2);
        }
        return width * height * 4;
    }

    // 居中裁剪到 4 对齐的尺寸（编码器对齐要求），旋转后宽高同样对齐
    public static Size2 getCropSize(int width, int height, int rotation) {
        return new Size2(width & ~3, height & ~3);
    }

    // 等比缩小到请求尺寸之内（不放大），结果取偶数
    public static Size2 getScaledSize(int width, int height, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0 || (width <= reqWidth && height <= reqHeight)) {
            return new Size2(width, height);
        }
        float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
        return new Size2(Math.round(width * scale) & ~1, Math.round(height * scale) & ~1);
    }

    public static Rect getScreenRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
