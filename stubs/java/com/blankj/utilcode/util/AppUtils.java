// Stand-in for AndroidUtilCode's AppUtils.
package com.blankj.utilcode.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

public final class AppUtils {

    public static boolean isAppDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    //重新打开应用的启动页（不结束进程）
    public static void relaunchApp() {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(Utils.getApp().getPackageName());
        if (intent != null) {
            Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
