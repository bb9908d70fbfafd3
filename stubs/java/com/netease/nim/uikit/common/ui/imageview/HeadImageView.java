// Stand-in for NetEase NIM UIKit's HeadImageView: a plain ImageView for avatars.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {

    /**
     * Draws the image as it is, unlike the UIKit class, which crops avatars to a circle.
     */
    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
