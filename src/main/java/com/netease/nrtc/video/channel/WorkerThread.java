/*
 * Wraps a lazily created single-thread executor whose thread carries the given name, so posted
 * tasks run one at a time in the order they were posted.
 */
package com.netease.nrtc.video.channel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 单线程任务队列
 */
public class WorkerThread {

    private final String name;
    private ExecutorService executor;

    public WorkerThread(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (executor == null) {
            // Repeated start calls keep the first executor; after quit, start does not create a
            // new one, because executor stays non-null.
            executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
        }
    }

    public synchronized boolean post(Runnable runnable) {
        try {
            executor.execute(runnable);
            return true;
        } catch (RejectedExecutionException | NullPointerException e) {
            return false;
        }
    }

    public synchronized void quit() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
