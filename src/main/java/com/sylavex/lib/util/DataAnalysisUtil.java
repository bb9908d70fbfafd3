/*
 * Wraps fastjson parsing so that any parse failure is logged and returned as null instead of
 * thrown.
 */
package com.sylavex.lib.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * json 解析，解析失败返回 null
 */
public class DataAnalysisUtil {

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            L.v("DataAnalysisUtil", "jsonToBean " + e.getMessage());
            return null;
        }
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            // fastjson can return null for empty input, which passes through; otherwise the result
            // is copied into an ArrayList to match the return type.
            return list == null ? null : new ArrayList<>(list);
        } catch (Exception e) {
            L.v("DataAnalysisUtil", "jsonToArrayList " + e.getMessage());
            return null;
        }
    }
}
