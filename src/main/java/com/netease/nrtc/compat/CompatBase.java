/*
 * Keeps a named group of compatibility settings built from two layers. merge stores incoming maps
 * either as defaults or as extras. reload rebuilds the live settings map from the defaults, then
 * lays the extras on top, so extras win on a shared key. loadParsed can then flatten a nested
 * profile stored under one key into the live map. has and get read only the live map, so merged
 * data stays invisible until reload runs, and reload clears before refilling, so a concurrent
 * reader may see a partial map.
 */
package com.netease.nrtc.compat;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.config.json.ConfigParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CompatBase implements Comparable {

    private final CompatInfo info;
    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    private final Map<String, Object> defaults = new ConcurrentHashMap<>();
    private final Map<String, Object> extras = new ConcurrentHashMap<>();

    /**
     * A null info is rejected because equals, compareTo, reload and loadParsed all dereference it.
     */
    CompatBase(CompatInfo info) {
        this.info = info;
        if (this.info == null) {
            throw new NullPointerException("Illegal compat with null compat info");
        }
    }

    public CompatInfo getInfo() {
        return info;
    }

    public boolean has(String key) {
        return StringUtils.isNotEmpty(key) && settings.containsKey(key);
    }

    public Object get(String key) {
        if (StringUtils.isNotEmpty(key)) {
            return settings.get(key);
        }
        return null;
    }

    /**
     * Example: with defaults {a=1,b=2} and extras {b=3}, reload(true) leaves {a=1,b=3} and
     * reload(false) leaves {a=1,b=2}; entries added earlier by loadParsed are dropped either way.
     */
    public void reload(boolean includesExtra) {
        settings.clear();
        settings.putAll(defaults);
        StringBuilder sb = new StringBuilder("reload ").append(info.name)
                .append(". default has ").append(settings.size()).append(" items");

        if (includesExtra) {
            settings.putAll(extras);
            sb.append(", extra has ").append(extras.size()).append(" items.");
        }
        Trace.info("Compat", sb.toString());
    }

    public void loadParsed(String key) {
        if (StringUtils.isNotEmpty(key)) {
            try {
                // The cast is unchecked, so a value that is not a map throws ClassCastException
                // here; the catch swallows it and the settings stay unchanged.
                Map<String, Object> profile = (Map<String, Object>) settings.get(key);
                if (profile == null) {
                    return;
                }

                ConfigParser parser = info.parser;
                // The entries the parser returns go straight into the live map, replacing
                // same-named keys until the next reload.
                Map<String, Object> extracted = parser.filterMap(profile);
                if (extracted != null) {
                    settings.putAll(extracted);
                    Trace.info("Compat", "load " + info.name + "[" + key + "], has " +
                            extracted.size() + " items");
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Append custom settings to compat
     *
     * @param custom    custom settings
     * @param overwrite true to store as extra settings, false to store as defaults
     */
    void merge(Map<String, Object> custom, boolean overwrite) {
        if (custom != null && !custom.isEmpty()) {
            if (overwrite) {
                extras.putAll(custom);
            } else {
                defaults.putAll(custom);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o ||
                (o instanceof CompatBase && info.equals(((CompatBase) o).info));
    }

    @Override
    public int compareTo(Object another) {
        return getInfo().compareTo(((CompatBase) another).getInfo());
    }
}
