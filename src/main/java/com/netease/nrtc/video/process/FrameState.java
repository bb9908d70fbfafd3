/*
 * A per-frame record carried through the processing stages. It holds capture geometry (sensor
 * orientation, device rotation, frame offset), mirror and filter flags, the output and texture
 * rotations, the requested size and an optional side frame. Instances come from a small static
 * pool. obtain acquires one and retains its reference count, and each stop releases one reference.
 * When the count reaches zero, reset clears every field, releases the held frame and returns the
 * instance to the pool. The derived rotations are all computed modulo 360 from the stored degrees.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.base.pool.ObjectPool;
import com.netease.nrtc.engine.impl.RefCounter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.engine.RequestedSize;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameState {

    /**
     * Taken from a static counter when the instance is created, so it stays the same each time the
     * instance is reused from the pool.
     */
    private final int serial;
    private boolean mirrored;
    private boolean mirrorEnabled;
    private boolean verticalMirror;
    private boolean fullMirror;
    private boolean filterOn;
    private boolean filterNew;
    private int rotation;
    private int deviceRotation;
    private int sensorOrientation;
    private int frameOffset;

    private int outputRotation;
    private int targetFormat;
    private int frameRotation;
    private int textureRotation;
    private VideoFrame frame;
    private RequestedSize requestedSize;

    private static final AtomicInteger idCounter = new AtomicInteger();
    /**
     * One pool shared through a static field by every caller of obtain.
     */
    private static FrameStatePool pool = new FrameStatePool(2);
    private final RefCounter refCounter;

    /**
     * Each obtain or start must be matched by a stop, or the instance never returns to the pool.
     */
    public static FrameState obtain() {
        FrameState state = (FrameState) pool.acquire();
        state.start();
        return state;
    }

    private FrameState(int serialNo) {
        serial = serialNo;
        // Runs when the count drops to zero, clearing the state before it is offered back to the
        // pool.
        refCounter = new RefCounter(() -> {
            reset();
            pool.recycle(this);
        }, false);
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFrameRotation() {
        return frameRotation;
    }

    public void setFrameRotation(int rotation) {
        this.frameRotation = rotation;
    }

    public int getOrientationCorrection() {
        // For example, sensor 90 and offset 0 give 270, and sensor 0 gives 0.
        return (360 - getTotalSensorRotation()) % 360;
    }

    public int getDeviceRotation() {
        return deviceRotation;
    }

    public void setDeviceRotation(int rotation) {
        this.deviceRotation = rotation;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public void setSensorOrientation(int degree) {
        this.sensorOrientation = degree;
    }

    public int getFrameOffset() {
        return frameOffset;
    }

    public void setFrameOffset(int degree) {
        this.frameOffset = degree;
    }

    public int getTotalSensorRotation() {
        // For example, sensor 270 and offset 180 give 450 % 360 = 90.
        return (getSensorOrientation() + getFrameOffset()) % 360;
    }

    public int getDisplayRotation() {
        // Mirrored frames subtract the offset and others add it; for example, device 90 and offset
        // 90 give 0 when mirrored and 180 when not.
        return isMirrored() ? (getDeviceRotation() + 360 - getFrameOffset()) % 360 : (getDeviceRotation() + getFrameOffset()) % 360;
    }

    public boolean isMirrorEnabled() {
        // The mirror-enabled flag counts only while the frame is marked mirrored; isVerticalMirror
        // below follows the same rule.
        return isMirrored() && mirrorEnabled;
    }

    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    public boolean isVerticalMirror() {
        return isMirrored() && verticalMirror;
    }

    public void setVerticalMirror(boolean verticalMirror) {
        this.verticalMirror = verticalMirror;
    }

    /**
     * 是否水平和垂直方法同时完成镜像
     */
    public boolean isFullyMirrored() {
        return isMirrorEnabled() && isVerticalMirror();
    }

    public boolean isMirrorMismatched() {
        // True when exactly one of the horizontal and vertical mirrors applies.
        return isMirrorEnabled() != isVerticalMirror();
    }

    public void setFullMirror(boolean full) {
        // Set by the filter stage from whether the filter produced a dual (mirror) output.
        this.fullMirror = full;
    }

    public boolean needsFullMirror() {
        // The full variants need fullMirror; the partial variants below need it false, so for the
        // same direction at most one of each pair is true.
        return  isMirrorEnabled() && isMirrorMismatched() && fullMirror;
    }

    public boolean needsVerticalFullMirror() {
        return  isVerticalMirror() && isMirrorMismatched() && fullMirror;
    }

    public int getMirrorCorrection() {
        // Only display rotations of 90 and 270 get a correction: 90 when both mirrors apply, 270
        // otherwise. Rotations of 0 and 180 get 0.
        return (getDisplayRotation() == 90 || getDisplayRotation() == 270) ? (isFullyMirrored() ? 90 : 270) : 0;
    }

    public void setOutputRotation(int degree) {
        this.outputRotation = degree;
    }

    public int getOutputRotation() {
        return outputRotation;
    }

    public void setTextureRotation(int degree) {
        this.textureRotation = degree;
    }

    public void setRequestedSize(RequestedSize requestedSize) {
        this.requestedSize = requestedSize;
    }

    public RequestedSize getRequestedSize() {
        return requestedSize;
    }

    public int getTextureRotation() {
        return textureRotation;
    }

    /**
     * 纹理旋转角 从 TextureRotation 到 0 的 Correction
     */
    public int getTextureCorrection() {
        // For example, texture 90 and offset 0 give 270, and texture 270 with offset 180 gives 360
        // - 90 = 270.
        return (360 - (getTextureRotation() + frameOffset) % 360) % 360;
    }

    public boolean needsPartialMirror() {
        return isMirrorEnabled() && isMirrorMismatched() && !fullMirror;
    }

    /**
     * 垂直镜像
     */
    public boolean needsVerticalPartialMirror() {
        return isVerticalMirror() && isMirrorMismatched() && !fullMirror;
    }

    public void setFilterOn(boolean filterOn) {
        this.filterOn = filterOn;
    }

    public void setFilterNew(boolean filterNew) {
        this.filterNew = filterNew;
    }

    public boolean isFilterOn() {
        return filterOn;
    }

    public boolean isFilterNew() {
        return filterNew;
    }

    public void setTargetFormat(int fmt) {
        targetFormat = fmt;
    }

    public int getTargetFormat() {
        return targetFormat;
    }

    public void setFrame(VideoFrame frame) {
        // The state owns its frame: replacing it, or clearing it with null, releases the previous
        // one.
        if (this.frame != null) {
            this.frame.release();
        }
        this.frame = frame;
    }

    public VideoFrame getFrame() {
        return frame;
    }

    private void reset() {
        // Releases any held frame before the fields are zeroed, so a recycled state never carries
        // a frame.
        setFrame(null);

        mirrored = false;
        rotation = 0;
        sensorOrientation = 0;
        deviceRotation = 0;
        frameOffset = 0;

        mirrorEnabled = false;
        verticalMirror = false;

        outputRotation = 0;
        textureRotation = 0;
        fullMirror = false;
        filterOn = false;
        filterNew = false;
        targetFormat = 0;
        frameRotation = 0;
        requestedSize = null;
    }

    public void start() {
        // obtain already calls this once; extra calls add references that need matching stop
        // calls.
        refCounter.retain();
    }

    public void stop() {
        refCounter.release();
    }

    private static class FrameStatePool extends ObjectPool {

        @Override
        public Object newInstance() {
            // Each newly created instance takes the next serial number from the shared counter.
            return create();
        }

        FrameStatePool(int cap) {
            super(cap);
        }

        public FrameState create() {
            return new FrameState(idCounter.incrementAndGet());
        }

    }
}
