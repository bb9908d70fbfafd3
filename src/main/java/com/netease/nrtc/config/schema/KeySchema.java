/*
 * Checks and converts raw config values against a KeyInfo annotation placed on a field. validate
 * coerces the value to the declared type, then rejects it if it is not in the optional list of
 * allowed values. coerce handles scalars directly and hands lists to toList and maps to toMap, and
 * toList recurses through coerce for each element. Failures return null instead of throwing.
 */
package com.netease.nrtc.config.schema;

import com.netease.nrtc.config.value.ValueList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 配置项取值的校验：按类型转换，不合法时返回 null（结果均可序列化）
 */
public class KeySchema {

    public enum ValueType {
        STRING, INT, FLOAT, BOOL, JSON, MA, COLLECTION
    }

    /**
     * values lists the allowed results as strings, and an empty array allows any value of the
     * right type. elementType matters only for MA.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface KeyInfo {
        String[] values() default {};

        ValueType type() default ValueType.STRING;

        ValueType elementType() default ValueType.STRING;
    }

    public static Object validate(Object value, KeyInfo info) {
        Object v = coerce(value, info.type(), info.elementType());
        // Values are compared through String.valueOf of the coerced value. FLOAT 1 becomes 1.0f
        // and must be listed as "1.0", while INT 2 must be listed as "2".
        if (v != null && info.values().length > 0
                && !Arrays.asList(info.values()).contains(String.valueOf(v))) {
            return null;
        }
        return v;
    }

    private static Object coerce(Object value, ValueType type, ValueType elementType) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case BOOL:
                return value instanceof Boolean ? value : null;
            case INT:
                // Accepts only whole numbers within int range. 3.0 gives 3 and 3.5 gives null.
                // 3000000000L also gives null, because intValue wraps to -1294967296 and no longer
                // equals the double.
                return value instanceof Number && ((Number) value).doubleValue() == ((Number) value).intValue()
                        ? (Object) ((Number) value).intValue() : null;
            case FLOAT:
                return value instanceof Number ? (Object) ((Number) value).floatValue() : null;
            case STRING:
                return value instanceof String ? value : null;
            case JSON:
                // A JSON object or array is kept as its serialized text.
                return value instanceof JSONObject || value instanceof JSONArray ? value.toString() : null;
            case MA:
                return toList(value, elementType);
            case COLLECTION:
                return toMap(value);
            default:
                return null;
        }
    }

    private static Object toList(Object value, ValueType elementType) {
        ArrayList<Object> items = new ArrayList<>();
        if (value instanceof ValueList) {
            items.addAll((ValueList<?>) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                items.add(array.opt(i));
            }
        } else {
            return null;
        }
        ArrayList<Object> list = new ArrayList<>();
        for (Object item : items) {
            // Each element is coerced with elementType, and a nested MA element uses STRING as its
            // own element type. One bad element makes the whole list null, while an empty array
            // gives an empty list.
            Object v = coerce(item, elementType, ValueType.STRING);
            if (v == null) {
                return null;
            }
            list.add(v);
        }
        return ValueList.create(list.toArray(), null, Object.class);
    }

    private static Object toMap(Object value) {
        if (value instanceof Map) {
            // A Map is shallow-copied unchanged. Only JSONObject input has its nested objects and
            // arrays flattened to strings.
            return new HashMap<>((Map<?, ?>) value);
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) value;
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = json.opt(key);
            map.put(key, v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v);
        }
        return map;
    }
}
