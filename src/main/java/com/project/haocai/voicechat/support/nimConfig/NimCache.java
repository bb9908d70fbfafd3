package com.project.haocai.voicechat.support.nimConfig;

import android.content.Context;

/**
 * 云信缓存: 当前登录的云信帐号
 */
public class NimCache {

    private static Context context;

    private static String account;

    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimCache.account = account;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        NimCache.context = context.getApplicationContext();
    }
}
