/*
 * Joins a map into key=value pairs separated by &, sorted by key.
 */
package com.sylavex.lib.okgoutils.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 按 key 排序后拼接成 key=value&key=value，用于签名
 */
public class StringArraySortUtil {

    public static String gtStitchingString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so {b=2, a=null} gives "a=&b=2"; a null key throws
        // NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
