/*
 * Thin wrapper over android.util.Log that prefixes every tag with "nrtc_", so tag "engine" logs as
 * "nrtc_engine"; log writes at verbose level.
 */
package com.netease.nrtc.base;

import android.util.Log;

/**
 * 日志输出，统一加 "nrtc_" 前缀
 */
public final class Trace {

    /**
     * No instances; every member is static.
     */
    private Trace() {
    }

    public static void info(String tag, String msg) {
        Log.i("nrtc_" + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w("nrtc_" + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e("nrtc_" + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d("nrtc_" + tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v("nrtc_" + tag, msg);
    }
}
