// Stand-in for NetEase NIM UIKit's TimeUtil: seconds as "mm:ss", or "HH:mm:ss" from an hour on.
package com.netease.nim.uikit.common.util.sys;

import java.util.Locale;

public class TimeUtil {

    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int minute = time / 60;
        int second = time % 60;
        if (minute < 60) {
            return String.format(Locale.US, "%02d:%02d", minute, second);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", minute / 60, minute % 60, second);
    }
}
