/*
 * Reads a whole JSON document from a stream or a file path into a map with at most two entries,
 * "default" and "extra", each holding a flat map of filtered values. setGroupNames decides which
 * nested objects under those sections are merged, so it must be called before parse to take
 * effect. Empty input or malformed JSON gives an immutable empty map. Keys rejected by the filter
 * are logged and dropped.
 */
package com.netease.nrtc.config.json;

import android.text.TextUtils;

import com.netease.nrtc.base.Trace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigParser extends ConfigParser {

    /**
     * Kept free of duplicates and empty names; an empty list means each section is read as one
     * flat object.
     */
    private final List<String> groupNames = new ArrayList<>(0);

    public JsonConfigParser(ValueFilter filter) {
        super(filter);
    }

    /**
     * Replaces any earlier names, and a null or empty list clears them; for example ["a","a",""]
     * stores just ["a"].
     */
    public void setGroupNames(List<String> groups) {
        groupNames.clear();
        if (groups != null && groups.size() > 0) {
            for (String name : groups) {
                if (!TextUtils.isEmpty(name) && !groupNames.contains(name)) {
                    groupNames.add(name);
                }
            }
        }
    }

    @Override
    public Map<String, Object> parseFile(String path) throws IOException {
        // The stream is closed inside parse when reading finishes.
        return parse(new FileInputStream(path));
    }

    @Override
    public Map<String, Object> parse(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        // Lines are joined without separators, so the text handed to JSONObject has no line
        // breaks.
        while((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        if (builder.length() > 0) {
            JSONObject json;
            try {
                json = new JSONObject(builder.toString());
            } catch (JSONException e) {
                Trace.error("JsonParser", "parse error: " + e.getMessage());
                return Collections.emptyMap();
            }

            Map<String, Object> config = new HashMap<>();
            // True when no group names are set, so whole sections are read as they stand.
            boolean defaultGroup = groupNames.size() == 0;

            // isNull is true for a missing key or a JSON null, and optJSONObject returns null for
            // a non-object value, so such sections are skipped.
            if (!json.isNull("default")) {
                JSONObject obj = json.optJSONObject("default");
                if (obj != null) {
                    Map<String, Object> groups = new HashMap<>();
                    if (!defaultGroup) {
                        // Groups are merged in list order, so a later group overrides an earlier
                        // one on the same key; for example, groups ["a","b"] with
                        // {"a":{"x":1},"b":{"x":2}} give {"x":2}. A missing group adds nothing.
                        for (String group : groupNames) {
                            groups.putAll(parseObject(obj.optJSONObject(group)));
                        }
                    } else {
                        // Top-level keys are taken as they are, so nested objects reach the filter
                        // as JSONObject values.
                        groups.putAll(parseObject(obj));
                    }
                    config.put("default", groups);
                }
            }

            // Handled the same way as "default".
            if (!json.isNull("extra")) {
                JSONObject extra = json.optJSONObject("extra");
                if (extra != null) {
                    Map<String, Object> groups = new HashMap<>();
                    if (!defaultGroup) {
                        for (String group : groupNames) {
                            groups.putAll(parseObject(extra.optJSONObject(group)));
                        }
                    } else {
                        groups.putAll(parseObject(extra));
                    }
                    config.put("extra", groups);
                }
            }
            return config;
        }
        // Empty input gives an immutable empty map.
        return Collections.emptyMap();
    }

    private Map<String, Object> parseObject(JSONObject obj) {
        if (obj == null) {
            return Collections.emptyMap();
        }
        final Iterator<String> names = obj.keys();
        final Map<String, Object> map = new HashMap<>();
        while (names.hasNext()) {
            String key = names.next();
            // A JSON null arrives as JSONObject.NULL, not Java null, so it still goes through the
            // filter.
            Object val = filterValue(key, obj.opt(key));
            if (val != null) {
                map.put(key, val);
            } else {
                // Unlike filterMap, each discarded key is logged here.
                Trace.warn("JsonParser", "verify fails, discard by key -> " + key);
            }
        }
        return map;
    }
}
