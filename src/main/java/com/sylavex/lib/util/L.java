/*
 * A verbose logging helper; String.valueOf turns a null message into the text "null".
 */
package com.sylavex.lib.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
