/*
 * Keeps the logged-in user's session and settings as key-value pairs in one private
 * SharedPreferences file, with a typed getter and setter per key that all go through the private
 * getString/putString, getInt/putInt and getBoolean/putBoolean helpers. Every call reopens the
 * file through ApplicationHolder.instance, so that field must be set before any method here runs,
 * or sp() throws a NullPointerException. Writes use apply(), and removeAllData wipes every key at
 * once on logout.
 */
package com.sylavex.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

/**
 * 用户信息、会话状态的本地存储（SharedPreferences）
 */
public class UserInfoManager {

    /**
     * Name of the preferences file; removeAllData empties everything stored under it, while SPUtil
     * reads a different file, sp_util.
     */
    private static final String SP_NAME = "user_info";

    /**
     * Looks the file up on each call; Android hands back the same cached SharedPreferences object
     * for the same name, so repeated calls do not reread the disk.
     */
    private static SharedPreferences sp() {
        return ApplicationHolder.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // A missing key reads as an empty string, so callers cannot tell a never-set value from a
        // stored "".
        return sp().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after a put already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    private static int getInt(String key) {
        // A missing key reads as 0; for isShowVideoChat that is the review-mode value named in its
        // comment.
        return sp().getInt(key, 0);
    }

    private static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp().getBoolean(key, false);
    }

    private static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    //清除所有数据（退出登录）
    public static void removeAllData() {
        // Removes every key, so afterwards strings read "", ints 0, booleans false, and
        // isShowOneKeyMatch true again.
        sp().edit().clear().apply();
    }

    public static String getCurTimeStamp() {
        return getString("curTimeStamp");
    }

    public static void setCurTimeStamp(String curTimeStamp) {
        putString("curTimeStamp", curTimeStamp);
    }

    public static String getUserToken() {
        return getString("userToken");
    }

    public static void setUserToken(String userToken) {
        putString("userToken", userToken);
    }

    public static String getUserImei() {
        return getString("userImei");
    }

    public static void setUserImei(String userImei) {
        putString("userImei", userImei);
    }

    public static String getUserNimAccid() {
        return getString("userNimAccid");
    }

    public static void setUserNimAccid(String userNimAccid) {
        putString("userNimAccid", userNimAccid);
    }

    public static String getUserNimToken() {
        return getString("userNimToken");
    }

    public static void setUserNimToken(String userNimToken) {
        putString("userNimToken", userNimToken);
    }

    public static void setUserPhone(String userPhone) {
        putString("userPhone", userPhone);
    }

    public static int getUserSex() {
        return getInt("userSex");
    }

    public static void setUserSex(int userSex) {
        putInt("userSex", userSex);
    }

    public static int getIsAnchor() {
        return getInt("isAnchor");
    }

    public static void setIsAnchor(int isAnchor) {
        putInt("isAnchor", isAnchor);
    }

    public static void setIsVip(int isVip) {
        putInt("isVip", isVip);
    }

    public static void setIsSetBeauty(boolean isSetBeauty) {
        putBoolean("isSetBeauty", isSetBeauty);
    }

    //没有设置过时可以弹出匹配邀请
    public static boolean getIsShowOneKeyMatch() {
        // Reads with default true instead of going through getBoolean, so before any
        // setIsShowOneKeyMatch call, and after removeAllData, this returns true.
        return sp().getBoolean("isShowOneKeyMatch", true);
    }

    public static void setIsShowOneKeyMatch(boolean isShowOneKeyMatch) {
        putBoolean("isShowOneKeyMatch", isShowOneKeyMatch);
    }

    public static void setIsAutoAnswerPhone(boolean isAutoAnswerPhone) {
        putBoolean("isAutoAnswerPhone", isAutoAnswerPhone);
    }

    public static String getWechatPayAppId() {
        return getString("wechatPayAppId");
    }

    public static void setWechatPayAppId(String wechatPayAppId) {
        putString("wechatPayAppId", wechatPayAppId);
    }

    public static String getServicePayId() {
        return getString("servicePayId");
    }

    public static void setServicePayId(String servicePayId) {
        putString("servicePayId", servicePayId);
    }

    public static String getIsChattingAccid() {
        return getString("isChattingAccid");
    }

    public static void setIsChattingAccid(String isChattingAccid) {
        putString("isChattingAccid", isChattingAccid);
    }

    public static void setIsChattingName(String isChattingName) {
        putString("isChattingName", isChattingName);
    }

    public static void setIsShowNewMsgToast(boolean isShowNewMsgToast) {
        putBoolean("isShowNewMsgToast", isShowNewMsgToast);
    }

    public static int getCounShowInput() {
        return getInt("counShowInput");
    }

    public static void setCounShowInput(int counShowInput) {
        putInt("counShowInput", counShowInput);
    }

    //1：显示视频聊天等功能，0：审核模式
    public static int getIsShowVideoChat() {
        return getInt("isShowVideoChat");
    }

    public static void setIsShowVideoChat(int isShowVideoChat) {
        putInt("isShowVideoChat", isShowVideoChat);
    }

    public static void setInitData(String initData) {
        putString("initData", initData);
    }

    public static void setServicePhone(String servicePhone) {
        putString("servicePhone", servicePhone);
    }

    public static void setQq(String qq) {
        putString("qq", qq);
    }

    public static void setIsShowGoodsPortal(boolean isShowGoodsPortal) {
        putBoolean("isShowGoodsPortal", isShowGoodsPortal);
    }

    public static void setIsPush(boolean isPush) {
        putBoolean("isPush", isPush);
    }

    public static void setServiceDesc(String serviceDesc) {
        putString("serviceDesc", serviceDesc);
    }

    public static boolean getIsFullBaseInfo() {
        return getBoolean("isFullBaseInfo");
    }

    public static void setIsFullBaseInfo(boolean isFullBaseInfo) {
        putBoolean("isFullBaseInfo", isFullBaseInfo);
    }

    //主播认证进度，未开始时为""
    public static String getHostCertificationState() {
        return getString("hostCertificationState");
    }

    public static void setHostCertificationState(String hostCertificationState) {
        putString("hostCertificationState", hostCertificationState);
    }
}
