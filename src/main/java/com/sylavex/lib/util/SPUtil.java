/*
 * Reads a string from the sp_util preferences file, not UserInfoManager's user_info; missing keys
 * give "".
 */
package com.sylavex.lib.util;

import android.content.Context;

/**
 * SharedPreferences 读取
 */
public class SPUtil {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("sp_util", Context.MODE_PRIVATE).getString(key, "");
    }
}
