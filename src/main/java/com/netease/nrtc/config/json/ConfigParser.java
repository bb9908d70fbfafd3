/*
 * Base for parsers that turn configuration input into a key/value map, passing each value through
 * an optional ValueFilter; a key whose filtered value is null is left out of the result.
 */
package com.netease.nrtc.config.json;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 格式化参数值的工具
 */
public abstract class ConfigParser {
    private final ValueFilter filter;
    public ConfigParser(ValueFilter filter) {
        this.filter = filter;
    }

    protected Object filterValue(String key, Object value) {
        // With no filter set, every value passes through unchanged.
        return filter != null ? filter.verify(key, value) : value;
    }

    /**
     * 解析过程中会对key&val由{@link ValueFilter#verify(String, Object)}过滤
     */
    public Map<String, Object> filterMap(Map<String, Object> raw) {
        // A null input gives an immutable empty map, never null.
        if (raw == null) {
            return Collections.emptyMap();
        }
        final Iterator<String> names = raw.keySet().iterator();
        final Map<String, Object> map = new HashMap<>();
        while (names.hasNext()) {
            String key = names.next();
            Object val = filterValue(key, raw.get(key));
            // A null here means the filter rejected the key, or there was no filter and the raw
            // value was null.
            if (val != null) {
                map.put(key, val);
            }
        }
        return map;
    }

    public abstract Map<String, Object> parse(InputStream in) throws IOException;

    public abstract Map<String, Object> parseFile(String path) throws IOException;

    public interface ValueFilter {
        /**
         * @return 过滤后的结果，可以不做过滤直接返回value
         * 如果不允许添加这个key，返回null
         */
        Object verify(String key, Object value);
    }
}
