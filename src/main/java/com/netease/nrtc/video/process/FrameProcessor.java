/*
 * Runs video frames through an ordered chain of stages on one dedicated worker thread, then hands
 * the final frame to the subclass's processFrame. process admits frames through an in-flight
 * limiter, retains each frame and posts the work. Each stage's output replaces the current frame,
 * and reference counts are balanced between stages. Stages are shared under the object's lock and
 * copied for each run. shutdown releases the stages on the worker thread before it quits.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.InFlightLimiter;
import com.netease.nrtc.video.channel.FrameCallback;
import com.netease.nrtc.video.channel.WorkerThread;

import java.util.LinkedList;
import java.util.List;

public abstract class FrameProcessor {

    private List<FrameStage> stages;
    private ThreadLocal<List<FrameStage>> localStages;
    private InFlightLimiter inFlight;
    private final WorkerThread processThread;


    protected FrameProcessor() {
        stages = new LinkedList<>();
        localStages = new ThreadLocal<>();
        inFlight = new InFlightLimiter(3);
        processThread = new WorkerThread("nrtc_v_process");
        processThread.start();
    }

    /**
     * A refused permit drops the frame through the callback; an acquired permit is released after
     * the posted task finishes, or at once if posting fails.
     */
    public void process(FrameState state, VideoFrame frame, FrameCallback callback) {
        if (!inFlight.tryAcquire()) {
            callback.onFrameDropped();
            return;
        }
        frame.retain();
        state.start();
        boolean accept = processThread.post(() -> {
            VideoFrame f = frame;
            List<FrameStage> frameStages = localStages.get();
            if (frameStages == null) {
                frameStages = new LinkedList<FrameStage>();
                localStages.set(frameStages);
            }
            // Copying under the lock keeps an addStage call from another thread from changing the
            // list during iteration. The thread-local copy is cleared at the end so it is reused
            // empty.
            synchronized (this) {
                frameStages.addAll(stages);
            }
            int size = frameStages.size();
            if (size > 0) {
                final int lastIndex = size - 1;
                for (int i = 0; i < size; i++) {
                    FrameStage stage = frameStages.get(i);
                    VideoFrame inFrame = f;
                    f = stage.processFrame(state, f);
                    // A stage that returns its own input gets an extra retain, which the
                    // inFrame.release below cancels, so the frame survives into the next stage.
                    if (inFrame == f) {
                        f.retain();
                    }
                    if (i == lastIndex) {
                        processFrame(state, f);
                        f.release();
                    }
                    inFrame.release();
                }
            } else {
                processFrame(state, f);
                f.release();
            }
            state.stop();
            inFlight.release();

            frameStages.clear();
        });
        // A rejected post undoes the retain, start and permit taken above.
        if (!accept) {
            frame.release();
            state.stop();
            inFlight.release();
        }
    }

    public void addStage(FrameStage stage) {
        synchronized (this) {
            this.stages.add(stage);
        }
    }

    public void shutdown() {
        // Posted, so stages are released only after the frames already queued have run.
        processThread.post(() -> {
            synchronized (this) {
                for (int i = 0; i < stages.size(); i++) {
                    stages.get(i).release();
                }
                stages.clear();
            }
            processThread.quit();
        });
    }

    public abstract void processFrame(FrameState state, VideoFrame frame);
}
