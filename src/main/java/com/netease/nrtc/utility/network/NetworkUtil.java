/*
 * Sorts the device's active connection into integer levels from 0 to 4. It returns 0 for a null
 * context, no active network or a network that is not connected. Any other connected non-mobile
 * network counts as Wi-Fi, and mobile networks are split by subtype into 2G and 3G lists, with
 * everything else treated as 4G.
 */
package com.netease.nrtc.utility.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型，数值越大网络越差（0 为未知或无网络）
 */
public class NetworkUtil {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_4G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_2G = 4;

    public static int getNetworkType(Context context) {
        if (context == null) {
            return TYPE_UNKNOWN;
        }
        // A missing ConnectivityManager gives a null info and falls through to TYPE_UNKNOWN, the
        // same as having no connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_UNKNOWN;
        }
        // Any connected type other than mobile, such as Ethernet, maps to TYPE_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            // Unlisted subtypes, including LTE and the unknown subtype, land here; for example
            // NETWORK_TYPE_LTE yields 2.
            default:
                return TYPE_4G;
        }
    }
}
