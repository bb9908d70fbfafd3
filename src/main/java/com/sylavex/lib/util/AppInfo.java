/*
 * Supplies fixed and device-derived strings for request headers; the package-based ones read
 * ApplicationHolder.instance, which must already be set.
 */
package com.sylavex.lib.util;

import android.os.Build;
import android.provider.Settings;

import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

/**
 * 网络请求头里的应用、设备信息
 */
public class AppInfo {

    public static String getPlatForm() {
        return "android";
    }

    public static String getPlatFormVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppCode() {
        return "voicechat";
    }

    public static String getVersion() {
        try {
            // versionName + "" turns a null versionName into the text "null"; lookup failures
            // return "" instead.
            return ApplicationHolder.instance.getPackageManager()
                    .getPackageInfo(getBundleId(), 0).versionName + "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelCode() {
        return "official";
    }

    //当前时间戳（秒）
    public static String getCurTimeStamp() {
        // Dividing milliseconds by 1000 drops the fraction: 12345678 gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(ApplicationHolder.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, which becomes "".
        return id == null ? "" : id;
    }

    public static String getBundleId() {
        return ApplicationHolder.instance.getPackageName();
    }
}
