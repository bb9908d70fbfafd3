/*
 * Runs onZero when release brings the count to exactly 0. retained starts the count at 1, so a
 * single release then fires onZero.
 */
package com.netease.nrtc.engine.impl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引用计数，计数归零时执行 onZero
 */
public class RefCounter {

    private final Runnable onZero;
    private final AtomicInteger count;

    public RefCounter(Runnable onZero, boolean retained) {
        this.onZero = onZero;
        this.count = new AtomicInteger(retained ? 1 : 0);
    }

    public void retain() {
        count.incrementAndGet();
    }

    public void release() {
        // A release below zero makes the count negative and does not run onZero again.
        if (count.decrementAndGet() == 0) {
            onZero.run();
        }
    }
}
