/*
 * Local video channel that owns the capturer and a two-stage processor: preprocess, then filter.
 * Each captured frame reaches the observer, which copies the channel's current settings (requested
 * preview size, rotations, mirror and filter flags, target format) into a fresh FrameState and
 * runs the pipeline. The processor's final step counts frames while sending, renders while
 * rendering, and clears a pending snapshot. API calls write these settings while the capture
 * callback reads them. Preview start, capturer swaps and profile changes restart or reconfigure
 * the capturer; release and dispose tear it down.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.engine.RequestedSize;
import com.netease.nrtc.video.engine.VideoConfig;
import com.netease.nrtc.video.engine.VideoProfile;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.process.FilterStage;
import com.netease.nrtc.video.process.FrameProcessor;
import com.netease.nrtc.video.process.FrameState;
import com.netease.nrtc.video.process.PreprocessStage;
import com.netease.nrtc.video.render.IVideoRender;

/**
 * 本地视频通道：采集器 -> 预处理/滤镜流水线 -> 本地渲染和发送
 */
public class LocalVideoChannel implements FilterProvider {

    // 与 AspectRatios 的编号一致
    public enum CropRatio {
        NONE, R1_1, R3_2, R2_3, R4_3, R3_4, R16_9, R9_16;

        public static CropRatio find(int value) {
            // Any value outside 1..7, including 0 and negatives, maps to NONE; e.g. 6 gives R16_9
            // and 8 gives NONE.
            return value > 0 && value < values().length ? values()[value] : NONE;
        }
    }

    private final Context context;
    private final VideoConfig videoConfig;
    private final FrameProcessor processor;
    private IVideoCapturer capturer;
    private IVideoRender renderer;
    private EglBase.Context sharedContext;
    /**
     * Defaults to 352x288 at 15 fps; the preview profile starts as this same object until either
     * one is replaced.
     */
    private VideoProfile captureProfile = new VideoProfile(352, 288, 15);
    private VideoProfile previewProfile = captureProfile;
    private CropRatio cropRatio = CropRatio.NONE;
    /**
     * When false, captured frames are dropped before any processing.
     */
    private volatile boolean enabled = true;
    private volatile boolean sending;
    private volatile boolean rendering;
    private volatile boolean previewing;
    private volatile boolean filterOn;
    /**
     * Used only together with filterOn when each frame's state is built.
     */
    private volatile boolean filterNew;
    private volatile boolean previewMirror = true;
    private volatile boolean transportMirror;
    private volatile boolean snapshotPending;
    /**
     * Counted per processed frame while sending; refreshCodec resets it.
     */
    private volatile long framesSent;
    private long channelId;
    /**
     * -1 until setCodecInfo runs; isEncoderReady requires a non-negative value.
     */
    private int codec = -1;
    private int protocolVersion;
    private int filterFormat = VideoFrame.FORMAT_I420;
    private int deviceOrientation;
    private int captureOrientation;
    private int fixedCropRatio;
    private long recorder;

    public LocalVideoChannel(Context context, EngineConfig config, VideoConfig videoConfig) {
        this.context = context;
        this.videoConfig = videoConfig;
        // The stages log each frame's size and rotation through this reporter.
        FrameReporter reporter = new FrameReporter() {
            @Override
            public void report(String tag, FrameState state, VideoFrame.Buffer buffer, int rotation) {
                Trace.log("LocalVideo", tag + " " + buffer.getWidth() + "x" + buffer.getHeight() + " r" + rotation);
            }
        };
        processor = new FrameProcessor() {
            @Override
            public void processFrame(FrameState state, VideoFrame frame) {
                // Frames are counted for encode stats only while sending, and rendered only while
                // rendering with a renderer set.
                if (sending) {
                    framesSent++;
                }
                if (rendering && renderer != null) {
                    renderer.renderFrame(frame);
                }
                // Any processed frame clears a snapshot request made by takeSnapshot.
                snapshotPending = false;
            }
        };
        processor.addStage(new PreprocessStage(reporter));
        processor.addStage(new FilterStage(this, reporter));
    }

    /**
     * Receives each captured frame from the capturer; settings are read fresh per frame, so a
     * change applies from the next frame on.
     */
    private final IVideoCapturer.VideoCapturerObserver observer = new IVideoCapturer.VideoCapturerObserver() {
        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (!enabled) {
                return;
            }
            // Publishes the crop ratio's ordinal into the static VideoUtils.cropRatio that
            // getCropSize reads; the field is process-wide, so the last channel to see a frame
            // sets it.
            VideoUtils.cropRatio = cropRatio.ordinal();
            FrameState state = FrameState.obtain();
            // The preview profile, not the capture profile, sets the requested output size.
            state.setRequestedSize(new RequestedSize(previewProfile.width, previewProfile.height));
            state.setDeviceRotation(frame.getRotation());
            state.setSensorOrientation(captureOrientation);
            state.setOutputRotation(deviceOrientation);
            // A frame is marked mirrored when either mirror option is on, and the transport mirror
            // is also passed as the vertical mirror flag.
            state.setMirrored(previewMirror || transportMirror);
            state.setMirrorEnabled(previewMirror);
            state.setVerticalMirror(transportMirror);
            state.setFilterOn(filterOn);
            // The new filter path applies only while filtering is on.
            state.setFilterNew(filterOn && filterNew);
            state.setTargetFormat(filterFormat);
            processor.process(state, frame, new FrameCallback() {
                @Override
                public void onFrameDropped() {
                    Trace.debug("LocalVideo", "frame dropped");
                }
            });
            state.stop();
        }
    };

    @Override
    public VideoConfig getVideoConfig() {
        // Returns null while filtering is off, so the filter stage gets no application callback.
        return filterOn ? videoConfig : null;
    }

    @Override
    public EglBase.Context getEglContext() {
        // The shared EGL context last set by updateSharedContext, or null before that.
        return sharedContext;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getInfo() {
        return "channel:" + channelId + ", capture:" + captureProfile + ", preview:" + previewProfile
                + ", crop:" + cropRatio + ", capturer:" + (capturer == null ? "none" : capturer.getName());
    }

    public void setFixedCropRatio(int ratio) {
        fixedCropRatio = ratio;
        // Stores the raw value and maps it through CropRatio.find, so unknown values mean no crop.
        cropRatio = CropRatio.find(ratio);
    }

    public void setCropRatio(CropRatio ratio) {
        cropRatio = ratio;
    }

    public void setCropRatioSize(int width, int height, CropRatio ratio) {
        cropRatio = ratio;
        // Replaces only the preview profile and keeps its frame rate; the capturer is not
        // reconfigured.
        previewProfile = new VideoProfile(width, height, previewProfile.fps);
    }

    public void setScaledCropRatio(int width, int height, float scale, CropRatio ratio) {
        // Sizes are truncated after scaling; e.g. 641x480 at 0.5 gives 320x240.
        setCropRatioSize((int) (width * scale), (int) (height * scale), ratio);
    }

    public void setCropRatioByMode(boolean portrait, CropRatio ratio) {
        cropRatio = ratio;
        Trace.info("LocalVideo", "crop ratio " + ratio + (portrait ? " portrait" : " landscape"));
    }

    public void setCodecInfo(int codec, boolean highProfile, boolean hwEnable) {
        this.codec = codec;
    }

    public void setProtocolVersion(int version) {
        protocolVersion = version;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void refreshCodec() {
        framesSent = 0;
    }

    /**
     * Ready only while sending with a codec set; the default -1 reads as not ready.
     */
    public boolean isEncoderReady() {
        return sending && codec >= 0;
    }

    public EncodeStatInfo getEncodeStats(int format) {
        return new EncodeStatInfo(format, framesSent);
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public boolean setupRenderer(IVideoRender render, boolean mirror, int ratio) {
        renderer = render;
        previewMirror = mirror;
        // Returns whether a renderer was given; null clears the renderer but still sets the mirror
        // flag.
        return render != null;
    }

    public void startPreview(int captureWidth, int captureHeight, int previewWidth, int previewHeight, int fps) {
        // The profiles are stored even with no capturer or when already previewing; while
        // previewing, this call changes the capture format.
        setVideoProfile(captureWidth, captureHeight, previewWidth, previewHeight, fps);
        if (capturer == null || previewing) {
            return;
        }
        // initialize must come before startCapture; the observer passed here is what feeds frames
        // into this channel.
        capturer.initialize(context, null, observer);
        capturer.startCapture(captureWidth, captureHeight, fps);
        // Marked as previewing right after the start call, without waiting for the capturer's
        // result.
        previewing = true;
    }

    public int setCapturer(IVideoCapturer capturer) {
        // The previous preview state is remembered, so the new capturer restarts with the same
        // profiles.
        boolean restart = previewing;
        stopPreview();
        this.capturer = capturer;
        if (restart) {
            startPreview(captureProfile.width, captureProfile.height, previewProfile.width, previewProfile.height,
                    captureProfile.fps);
        }
        return 0;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void stopPreview() {
        if (capturer != null && previewing) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        }
        // Cleared in every case, even when there is no capturer.
        previewing = false;
    }

    public boolean isLocalPreviewing() {
        return previewing && rendering;
    }

    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    public void setCaptureOrientation(int orientation) {
        captureOrientation = orientation;
    }

    public boolean takeSnapshot() {
        // The request is recorded only while previewing; the next processed frame clears it.
        snapshotPending = previewing;
        return previewing;
    }

    public boolean registerAvRecording(long recorder) {
        this.recorder = recorder;
        return true;
    }

    public VideoProfile getCaptureProfile() {
        return captureProfile;
    }

    public VideoProfile getPreviewProfile() {
        return previewProfile;
    }

    public VideoProfile getProfile(int channelId) {
        // Id 0 selects the capture profile; any other id selects the preview profile.
        return channelId == 0 ? captureProfile : previewProfile;
    }

    public void setVideoProfile(int captureWidth, int captureHeight, int previewWidth, int previewHeight, int fps) {
        captureProfile = new VideoProfile(captureWidth, captureHeight, fps);
        previewProfile = new VideoProfile(previewWidth, previewHeight, fps);
        // A running capture is switched to the new capture size and rate; otherwise the change
        // takes effect on the next start.
        if (previewing && capturer != null) {
            capturer.changeCaptureFormat(captureWidth, captureHeight, fps);
        }
    }

    public void setFrameFilter(boolean enabled) {
        filterOn = enabled;
    }

    public void setFrameFilterNew(boolean enabled) {
        filterNew = enabled;
    }

    public boolean isFrameFilterOn() {
        return filterOn;
    }

    public int getFilterFormat() {
        return filterFormat;
    }

    public void setFrameFilterFormat(int format) {
        filterFormat = format;
    }

    public void setFrontPreviewMirror(boolean enabled) {
        previewMirror = enabled;
    }

    public boolean isFrontPreviewMirror() {
        return previewMirror;
    }

    public void setFrontTransportMirror(boolean enabled) {
        transportMirror = enabled;
    }

    public boolean isFrontTransportMirror() {
        return transportMirror;
    }

    public void updateSharedContext(EglBase.Context context) {
        sharedContext = context;
    }

    public void release() {
        // Preview is stopped before the capturer is disposed.
        stopPreview();
        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }
    }

    public void dispose() {
        release();
        // Unlike release, this also shuts down the frame processor.
        processor.shutdown();
    }
}
