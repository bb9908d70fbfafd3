/*
 * Mutable static fields shared across the process; readers see whatever value was last assigned,
 * with no synchronization.
 */
package com.netease.nrtc.engine.impl;

import android.content.Context;

/**
 * 引擎初始化时设置的全局状态
 */
public class EngineConstants {

    public static Context context;
    public static String appKey;
    public static long uid;
    public static boolean deleteDumpFiles;
}
