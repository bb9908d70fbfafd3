/*
 * Loads image urls into ImageViews with Glide, either plainly or blurred.
 */
package com.sylavex.lib.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageloaderUtil {

    public static void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    //模糊处理（非会员看私密相册）
    public static void loadTrans(ImageView imageView, String url) {
        // Decodes at 5% of the target size and stretches it back: a 400-pixel-wide view gets about
        // a 20-pixel image, which looks blurred.
        Glide.with(imageView.getContext()).load(url)
                .apply(RequestOptions.sizeMultiplierOf(0.05f)).into(imageView);
    }
}
