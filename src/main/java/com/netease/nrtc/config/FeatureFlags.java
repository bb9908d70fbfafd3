/*
 * Reads flags from the shared CompatHelper chain. getBoolean falls back to def when the key is
 * absent or its value is not a Boolean, such as the string "true".
 */
package com.netease.nrtc.config;

public class FeatureFlags {

    public static boolean has(ConfigKeys.Key key) {
        return CompatHelper.of(null).has(key.key);
    }

    public static boolean getBoolean(ConfigKeys.Key key, boolean def) {
        Object value = CompatHelper.of(null).get(key.key);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
