/*
 * Null-safe string checks: isNotEmpty is false for null or "", and isBlank also counts
 * whitespace-only strings such as " " as blank.
 */
package com.netease.nrtc.base;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
