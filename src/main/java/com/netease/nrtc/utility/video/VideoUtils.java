/*
 * Frame-size helpers: buffer byte counts per pixel format, centered aspect-ratio crops with
 * 4-aligned output, downscaling to fit a bound, and screen bounds.
 */
package com.netease.nrtc.utility.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.engine.AspectRatios;

public class VideoUtils {

    // 本地通道的裁剪比例（AspectRatios 的编号，0 不裁剪）
    public static volatile int cropRatio;

    public static int calcBufferSize(int format, int width, int height) {
        if (format == VideoFrame.FORMAT_I420 || format == VideoFrame.FORMAT_NV21) {
            // The Y plane plus two chroma planes, each half size rounded up; e.g. 5x3 gives 15 +
            // 2*3*2 = 27 bytes. Other formats are counted at 4 bytes per pixel.
            return width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2);
        }
        return width * height * 4;
    }

    // 居中裁剪到裁剪比例（比例按旋转后的画面），再取 4 对齐的尺寸（编码器对齐要求），旋转后宽高同样对齐
    public static Size getCropSize(int width, int height, int rotation) {
        Size ratio = AspectRatios.getRatio(cropRatio);
        if (ratio != null) {
            // At 90 or 270 degrees the ratio is swapped; e.g. 640x480 at 90 with a 16:9 ratio uses
            // 9:16, so the width becomes 480*9/16 = 270, and 268 after alignment.
            boolean swap = rotation % 180 != 0;
            int rw = swap ? ratio.getHeight() : ratio.getWidth();
            int rh = swap ? ratio.getWidth() : ratio.getHeight();
            if (width * rh > height * rw) {
                width = height * rw / rh;
            } else {
                height = width * rh / rw;
            }
        }
        return new Size(width & ~3, height & ~3);
    }

    // 等比缩小到请求尺寸之内（不放大），结果取偶数
    public static Size getScaledSize(int width, int height, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0 || (width <= reqWidth && height <= reqHeight)) {
            return new Size(width, height);
        }
        // The smaller factor keeps both sides inside the bound; e.g. 1280x720 into 640x640 gives
        // 0.5 and 640x360.
        float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
        return new Size(Math.round(width * scale) & ~1, Math.round(height * scale) & ~1);
    }

    public static Rect getScreenRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
