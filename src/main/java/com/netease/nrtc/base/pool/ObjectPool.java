/*
 * Caches up to capacity reusable objects. acquire pops the most recently recycled object or calls
 * newInstance when the pool is empty, and recycle pushes one back. Both methods are synchronized
 * on the pool.
 */
package com.netease.nrtc.base.pool;

import java.util.ArrayDeque;

/**
 * 简单对象池，最多缓存 capacity 个对象
 */
public abstract class ObjectPool {

    private final int capacity;
    private final ArrayDeque<Object> pool;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
        this.pool = new ArrayDeque<>(capacity);
    }

    public abstract Object newInstance();

    public synchronized Object acquire() {
        Object obj = pool.poll();
        return obj != null ? obj : newInstance();
    }

    public synchronized void recycle(Object obj) {
        // Null objects, objects beyond capacity and objects already pooled (by equals) are
        // dropped, so a capacity of 0 caches nothing.
        if (obj != null && pool.size() < capacity && !pool.contains(obj)) {
            pool.push(obj);
        }
    }
}
