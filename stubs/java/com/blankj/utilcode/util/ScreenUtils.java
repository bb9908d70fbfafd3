// Stand-in for AndroidUtilCode's ScreenUtils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.view.WindowManager;

public final class ScreenUtils {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getAppScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
