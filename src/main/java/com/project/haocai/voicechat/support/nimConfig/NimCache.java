/*
 * Stores the current NIM account in a static field, which only a setter exposes.
 */
package com.project.haocai.voicechat.support.nimConfig;

/**
 * 云信缓存: 当前登录的云信帐号
 */
public class NimCache {

    private static String account;

    public static void setAccount(String account) {
        NimCache.account = account;
    }
}
