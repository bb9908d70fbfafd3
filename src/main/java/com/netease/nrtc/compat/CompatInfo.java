/*
 * Describes one compatibility config source by name, priority and parser, and creates the
 * file-based or server-based CompatBase bound to that description.
 */
package com.netease.nrtc.compat;

import com.netease.nrtc.config.json.ConfigParser;

/**
 * 一个兼容性配置来源：名称、优先级（小的优先）和解析器
 */
public class CompatInfo implements Comparable<CompatInfo> {

    public final String name;
    public final int priority;
    public final ConfigParser parser;

    public CompatInfo(String name, int priority, ConfigParser parser) {
        this.name = name;
        this.priority = priority;
        this.parser = parser;
    }

    // 本地 json 配置文件来源
    public CompatBase fileCompat(String path) {
        return new FileCompat(path, this);
    }

    // 服务器下发的配置来源
    public CompatBase serverCompat(String url, String cacheDir, long maxAge) {
        return new CompatConfigLoader(url, cacheDir, maxAge, this);
    }

    @Override
    public int compareTo(CompatInfo another) {
        // Orders by priority only, so 1 sorts before 5. Two infos with equal priority compare as 0
        // even when their names differ and equals is false.
        return Integer.compare(priority, another.priority);
    }

    @Override
    public boolean equals(Object o) {
        // Identity depends on the name alone, which keeps equals consistent with hashCode.
        return o instanceof CompatInfo && name.equals(((CompatInfo) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
