/*
 * Holds a process-wide, sorted chain of CompatBase sources and answers each lookup from the first
 * source that has the key. The instance methods synchronize on the single instance, so add never
 * interleaves with has, get or getCompatId.
 */
package com.netease.nrtc.config;

import android.content.Context;

import com.netease.nrtc.compat.CompatBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 兼容性配置链：按优先级依次查找配置项
 */
public class CompatHelper {

    private static CompatHelper sInstance;
    private final List<CompatBase> mChain = new ArrayList<>();

    /**
     * The context is ignored, so every caller, including of(null), gets the same instance.
     */
    public static synchronized CompatHelper of(Context context) {
        if (sInstance == null) {
            sInstance = new CompatHelper();
        }
        return sInstance;
    }

    public synchronized void add(CompatBase compat) {
        // Removing an equal source first makes a re-add replace it instead of duplicating it; the
        // sort then applies CompatBase's own ordering.
        mChain.remove(compat);
        mChain.add(compat);
        Collections.sort(mChain);
    }

    public synchronized boolean has(String key) {
        for (CompatBase compat : mChain) {
            if (compat.has(key)) {
                return true;
            }
        }
        return false;
    }

    public synchronized Object get(String key) {
        for (CompatBase compat : mChain) {
            // The first match wins, so a later source holding the same key is never consulted.
            if (compat.has(key)) {
                return compat.get(key);
            }
        }
        return null;
    }

    // 当前生效的配置来源名，按优先级排列
    public synchronized String getCompatId() {
        StringBuilder sb = new StringBuilder();
        for (CompatBase compat : mChain) {
            // Joins the names with commas in chain order: sources a then b give "a,b", and an
            // empty chain gives "".
            sb.append(sb.length() > 0 ? "," : "").append(compat.getInfo().name);
        }
        return sb.toString();
    }
}
