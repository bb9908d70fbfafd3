package com.sylavex.lib.okgoutils.utils;

import android.app.Application;

/**
 * 持有 Application，在 Application.onCreate 中设置
 */
public class ApplicationHolder {
    public static Application instance;
}
