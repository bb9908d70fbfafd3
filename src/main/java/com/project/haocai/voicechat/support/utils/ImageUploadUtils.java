/*
 * Decodes an image file scaled down by a power of two so that neither side is far above 480
 * pixels, reading only the bounds first to pick the factor.
 */
package com.project.haocai.voicechat.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩（预览用）
 */
public class ImageUploadUtils {

    private static final int MAX_SIZE = 480;

    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the factor while halving again would still keep a side at 480 or more. Example:
        // 2000x1500 gives 1000 (go on, 2), then 500 (go on, 4), then 250x375 (stop), so sample 4
        // decodes to 500x375.
        while (options.outWidth / (sample * 2) >= MAX_SIZE || options.outHeight / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        // A power-of-two sample size is applied exactly by the decoder.
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        // Second pass decodes the pixels; it returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
