// Stand-in for NetEase NIM UIKit's ScreenUtil: the screen height from the display metrics.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {

    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
