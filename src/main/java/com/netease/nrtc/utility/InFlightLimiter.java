/*
 * Caps how many operations run at once without blocking: tryAcquire takes a slot or fails at once,
 * and each successful acquire should be paired with one release.
 */
package com.netease.nrtc.utility;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 不阻塞的计数信号量：同时最多 max 个
 */
public class InFlightLimiter {

    private final int max;
    private final AtomicInteger count = new AtomicInteger();

    public InFlightLimiter(int max) {
        this.max = max;
    }

    public boolean tryAcquire() {
        while (true) {
            int current = count.get();
            if (current >= max) {
                return false;
            }
            // Increments only if no other thread changed the count since the read; otherwise it
            // loops and re-reads, so racing acquires cannot push the count past max.
            if (count.compareAndSet(current, current + 1)) {
                return true;
            }
        }
    }

    public void release() {
        count.decrementAndGet();
    }
}
