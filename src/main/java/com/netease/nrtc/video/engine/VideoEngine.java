/*
 * Acts as a front for video work, forwarding each call either to the single local channel or to
 * the remote channel manager, and routing by channel id. The engine works only between create()
 * and dispose(). Any other call made while the initialized flag is false is logged and returns
 * early with a default: false, null, -501, an empty string, I420 or a 352x288@15 profile.
 * dispose() releases both channel holders and nulls them, after which create() refuses to
 * re-enable the engine. Several methods compare an incoming id against the id stored by
 * setLocalChannel to decide local versus remote.
 */
package com.netease.nrtc.video.engine;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.reporter.event.CropRatioEvent;
import com.netease.nrtc.reporter.manager.ReportManager;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.video.RemoteChannelManager;
import com.netease.nrtc.video.camera.helper.CodecCapability;
import com.netease.nrtc.video.channel.LocalVideoChannel;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.gl.EglContextAdapter;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLContext;

public class VideoEngine {

    /**
     * Defaults to 0 until setLocalChannel runs, so before then a call with id 0 is routed to the
     * local channel by the methods that compare against this field.
     */
    private long localChannelId;
    private LocalVideoChannel localChannel;
    private RemoteChannelManager remoteChannels;
    /**
     * Set by create() and cleared by dispose(); it is the single gate checked through
     * isInitialized().
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Both channel holders are built here, but the engine stays unusable until create() sets the
     * initialized flag.
     */
    public VideoEngine(Context context, EngineConfig config, VideoConfig videoConfig) {
        this.localChannel = new LocalVideoChannel(context, config, videoConfig);
        this.remoteChannels = new RemoteChannelManager(context, videoConfig);

        Trace.info("VideoEngine", "video engine create");
    }

    public void dispose() {
        // compareAndSet makes the teardown run at most once, even when dispose is called twice or
        // from two threads. If create() was never called, the flag is false and nothing is
        // released.
        if (initialized.compareAndSet(true, false)) {
            Trace.info("VideoEngine", "vie dispose start");
            localChannel.dispose();
            remoteChannels.dispose();
            // Nulling these fields is what makes a later create() return false, since it checks
            // localChannel for null.
            localChannel = null;
            remoteChannels = null;
            Trace.info("VideoEngine", "vie dispose done");
        }
    }

    public boolean create() {
        Trace.info("VideoEngine", "create");
        // dispose 后通道已释放，不能再创建
        if (localChannel == null) {
            return false;
        }
        // May be called again while already initialized; it only sets the flag.
        initialized.set(true);
        return true;
    }

    /**
     * Checked first by every public method except the constructor, create, dispose and
     * getCodecCapability. It logs and returns false while the engine is not active.
     */
    private boolean isInitialized() {
        if (!initialized.get()) {
            Trace.info("VideoEngine", "vie engine not initialized");
            return false;
        }
        return true;
    }

    public void setLocalChannel(long channelId) {
        Trace.info("VideoEngine", "set local channel :" + channelId);
        if (!isInitialized()) {
            return;
        }
        // Stored so that later per-channel calls (codec info, protocol, rendering, snapshot) can
        // tell the local channel from remote ones.
        localChannelId = channelId;
        localChannel.setChannelId(channelId);
    }

    public void createChannel(long channelId, int peerProtocol) {
        Trace.info("VideoEngine", "create channel :" + channelId + ",ver " + peerProtocol);
        if (!isInitialized()) {
            return;
        }
        remoteChannels.createChannel(channelId, peerProtocol);
    }

    public void destroyChannel(long channelId) {
        Trace.info("VideoEngine", "destroy channel :" + channelId);
        if (!isInitialized()) {
            return;
        }
        remoteChannels.destroyChannel(channelId);
    }

    public void setFixedCropRatio(int ratio) {
        Trace.info("VideoEngine", "set fixed crop ratio :" + ratio);
        if (!isInitialized()) {
            return;
        }
        localChannel.setFixedCropRatio(ratio);
    }

    public void setCropRatio(int type) {
        if (!isInitialized()) {
            return;
        }
        // The integer type is turned into a CropRatio constant through CropRatio.find before it
        // reaches the local channel; the next two methods follow the same pattern.
        LocalVideoChannel.CropRatio ratio = LocalVideoChannel.CropRatio.find(type);
        localChannel.setCropRatio(ratio);
    }

    public void setCropRatioSize(int width, int height, int type) {
        if (!isInitialized()) {
            return;
        }
        LocalVideoChannel.CropRatio ratio = LocalVideoChannel.CropRatio.find(type);
        localChannel.setCropRatioSize(width, height, ratio);
    }

    public void setScaledCropRatio(int width, int height, float scale, int type) {
        if (!isInitialized()) {
            return;
        }
        LocalVideoChannel.CropRatio ratio = LocalVideoChannel.CropRatio.find(type);
        localChannel.setScaledCropRatio(width, height, scale, ratio);
    }

    public void setVideoCodecInfo(long channelId, int codec, boolean highProfile,
                                  boolean hwEnable) {
        Trace.info("VideoEngine", "set video codec info: channel " + channelId + ",format " + codec
                + ",highProfile " + highProfile + ",skipFrame " + hwEnable);
        if (!isInitialized()) {
            return;
        }
        // The local channel receives the profile and hardware flags as well, while a remote
        // channel gets only the codec format, so highProfile and hwEnable have no effect for
        // remote ids.
        if (channelId == localChannelId) {
            localChannel.setCodecInfo(codec, highProfile, hwEnable);
        } else {
            remoteChannels.setCodecFormat(channelId, codec);
        }
    }

    public void setProtocolVersion(long channelId, int ver) {
        Trace.info("VideoEngine", "set protocol version: channel " + channelId + ",version " + ver);
        if (!isInitialized()) {
            return;
        }
        // Same local-or-remote split as codec info, keyed on the stored local id.
        if (channelId == localChannelId) {
            localChannel.setProtocolVersion(ver);
        } else {
            remoteChannels.setProtocolVersion(channelId, ver);
        }
    }

    // 多路支持
    public void startRendering(long channelId) {
        Trace.info("VideoEngine", "start rending:  " + channelId);
        if (!isInitialized()) {
            return;
        }

        // Id 0 counts as local here, besides the stored local id, so a remote channel with id 0
        // would never reach the remote manager through this method or stopRendering.
        if (channelId == localChannelId || channelId == 0) {
            localChannel.setRendering(true);
        } else {
            remoteChannels.startRendering(channelId);
        }
    }

    public void stopRendering(long channelId) {
        Trace.info("VideoEngine", "stop rending:  " + channelId);
        if (!isInitialized()) {
            return;
        }
        if (channelId == localChannelId || channelId == 0) {
            localChannel.setRendering(false);
        } else {
            remoteChannels.stopRendering(channelId);
        }
    }

    public boolean setupLocalRenderer(IVideoRender render, int ratio, boolean mirror) {
        Trace.info("VideoEngine", "setup local video renderer");
        // Thanks to short-circuit evaluation, the channel's setupRenderer is not called at all
        // when the engine is inactive, and the method returns false.
        return isInitialized() && localChannel.setupRenderer(render, mirror, ratio);
    }

    public boolean setupRemoteRenderer(IVideoRender render, long channelId, int ratio,
                                       boolean mirror) {
        Trace.info("VideoEngine", "setup remote video renderer");
        // Returns false when inactive; otherwise the manager's result for the given channel id is
        // passed through.
        return isInitialized() && remoteChannels.setupRenderer(channelId, render, mirror, ratio);
    }

    public void startSending() {
        Trace.info("VideoEngine", "start sending");
        if (!isInitialized()) {
            return;
        }
        // Sending applies only to the local channel; remote channels are controlled through the
        // receiving methods.
        localChannel.setSending(true);
    }

    public void stopSending() {
        Trace.info("VideoEngine", "stop sending");
        if (!isInitialized()) {
            return;
        }

        localChannel.setSending(false);
    }

    public void setCropRatioByMode(boolean portrait, int ratio) {
        if (!isInitialized()) return;
        // The crop event is queued for reporting before the ratio is applied, tagged with the
        // local channel id as a string.
        ReportManager.getInstance()
                .addEvent(new CropRatioEvent("" + localChannelId, portrait, ratio));
        localChannel.setCropRatioByMode(portrait, LocalVideoChannel.CropRatio.find(ratio));
    }

    public void releaseLocalChannel() {
        if (!isInitialized()) return;
        // Only the local channel is released; the engine stays initialized and remote channels are
        // untouched.
        localChannel.release();
    }

    public void setLocalVideoEnabled(boolean enabled) {
        if (!isInitialized()) return;
        localChannel.setEnabled(enabled);
    }

    public boolean isLocalEnabled() {
        return isInitialized() && localChannel.isEnabled();
    }

    public void startReceiving(long channelId) {
        Trace.info("VideoEngine", "start receiving: " + channelId);
        if (!isInitialized()) {
            return;
        }
        // Only the remote manager is involved; receiving has no local counterpart.
        remoteChannels.startReceiving(channelId);
    }

    public void setRemoteProtocol(long channelId, int protocol) {
        if (!isInitialized()) return;
        remoteChannels.setPeerProtocol(channelId, protocol);
    }

    public boolean isRemoteReceiving(long channelId) {
        return isInitialized() && remoteChannels.isReceiving(channelId);
    }

    public void stopReceiving(long channelId) {
        Trace.info("VideoEngine", "stop receiving: " + channelId);
        if (!isInitialized()) {
            return;
        }
        remoteChannels.stopReceiving(channelId);
    }

    public void startPreview(int captureWidth, int captureHeight, int previewWidth,
                             int previewHeight, int fps) {
        if (!isInitialized()) {
            Trace.warn("VideoEngine", "start preview , but not init");
            return;
        }
        Trace.info("VideoEngine", "start preview , request :" + captureWidth + "x"
                + captureHeight + ", preview :" + previewWidth + "x" + previewHeight
                + " @" + fps);
        // Dimensions and fps are passed through unchanged; any adjustment to them happens in the
        // local channel.
        localChannel.startPreview(captureWidth, captureHeight, previewWidth, previewHeight, fps);
    }

    public int setCapturer(IVideoCapturer capturer) {
        Trace.info("VideoEngine", "setup video capturer");
        if (!isInitialized()) {
            // -501 signals an inactive engine; otherwise the local channel's own result code is
            // returned.
            return -501;
        }
        return localChannel.setCapturer(capturer);
    }

    public boolean isPreviewing() {
        return isInitialized() && localChannel.isPreviewing();
    }

    public void stopPreview() {
        Trace.info("VideoEngine", "stop preview");
        if (!isInitialized()) {
            return;
        }
        localChannel.stopPreview();
    }


    public void deliverFrame(long channelId, int frameId, byte[] buffer, int length,
                             boolean mirror) {
        if (!isInitialized()) {
            return;
        }
        // A profiling mark keyed by channel and frame id is recorded before the frame is handed to
        // the remote manager.
        ProfileManager.getInstance()
                .record("receive", "receive_post", String.valueOf(channelId),
                        String.valueOf(frameId), 100);
        remoteChannels.deliverFrame(channelId, frameId, buffer, length, mirror);
    }

    public int getCodecCapability() {
        // Not gated by isInitialized, so it answers even before create() or after dispose().
        return CodecCapability.getCapability();
    }

    // Channel 0 refers to the local channel.
    public boolean registerAvRecording(long channelId, long recorder) {
        Trace.info("VideoEngine", "register av recording:" + channelId);
        if (!isInitialized()) {
            return false;
        }
        // Unlike takeSnapshot and the codec and protocol setters, this method does not consult
        // localChannelId: any nonzero id, including the stored local id, is passed to the remote
        // manager.
        if (channelId == 0) {
            return localChannel.registerAvRecording(recorder);
        } else {
            return remoteChannels.registerAvRecording(channelId, recorder);
        }
    }

    public void setDeviceOrientation(int orientation) {
        Trace.info("VideoEngine", "set device orientation:" + orientation);
        if (!isInitialized()) {
            return;
        }
        // Device orientation is sent to both sides, local capture and remote rendering, while
        // capture orientation and auto-rotate each reach only one side.
        localChannel.setDeviceOrientation(orientation);
        remoteChannels.setDeviceOrientation(orientation);
    }

    public void setCaptureOrientation(int orientation) {
        Trace.info("VideoEngine", "set capture orientation:" + orientation);
        if (!isInitialized()) {
            return;
        }
        localChannel.setCaptureOrientation(orientation);
    }

    public void setAutoRotate(boolean enabled) {
        Trace.info("VideoEngine", "set video auto rotate:" + enabled);
        if (!isInitialized()) {
            return;
        }
        remoteChannels.setAutoRotate(enabled);
    }

    public boolean takeSnapshot(long channel) {
        Trace.info("VideoEngine", "take snapshot:" + channel);
        if (!isInitialized()) {
            return false;
        }

        // Only the stored local id selects the local channel; id 0 goes to the remote manager
        // unless the local id is also 0.
        if (channel == localChannelId) {
            return localChannel.takeSnapshot();
        } else {
            return remoteChannels.takeSnapshot(channel);
        }
    }

    public void refreshCodec(boolean forSending) {
        Trace.info("VideoEngine", "refresh video codec:" + forSending);
        if (!isInitialized()) {
            return;
        }
        // The flag picks the side to refresh: true refreshes the local encoder, false refreshes
        // the remote manager's codecs.
        if (forSending) {
            localChannel.refreshCodec();
        } else {
            remoteChannels.refreshCodec();
        }
    }

    public boolean isEncoderReady() {
        return isInitialized() && localChannel.isEncoderReady();
    }

    public boolean isRemoteReady(long channel) {
        return isInitialized() && remoteChannels.isReady(channel);
    }

    public VideoProfile getLocalProfile() {
        if (!isInitialized()) {
            // Each inactive call returns a fresh 352x288, 15 fps profile; the two profile getters
            // below use the same fallback.
            return new VideoProfile(352, 288, 15);
        }
        return localChannel.getCaptureProfile();
    }

    public VideoProfile getPreviewProfile() {
        if (!isInitialized()) {
            return new VideoProfile(352, 288, 15);
        }
        return localChannel.getPreviewProfile();
    }

    public VideoProfile getProfile(int channelId) {
        if (!isInitialized()) {
            return new VideoProfile(352, 288, 15);
        }
        // Although it takes a channel id, the lookup is answered by the local channel, not the
        // remote manager.
        return localChannel.getProfile(channelId);
    }

    public void setVideoProfile(int captureWidth, int captureHeight, int previewWidth,
                                int previewHeight, int fps) {
        if (!isInitialized()) {
            Trace.warn("VideoEngine", "setVideoProfile, but not init");
            return;
        }
        Trace.info("VideoEngine", "set video profile , request :" + captureWidth + "x"
                + captureHeight + " , preview :" + previewWidth + "x"
                + previewHeight + " @" + fps);
        localChannel.setVideoProfile(captureWidth, captureHeight, previewWidth, previewHeight, fps);
    }

    public boolean isLocalPreviewing() {
        return isInitialized() && localChannel.isLocalPreviewing();
    }

    public String getLocalInfo() {
        // An empty string stands for an inactive engine, so callers cannot tell it apart from an
        // empty info string.
        return isInitialized() ? localChannel.getInfo() : "";
    }

    public void setFrameFilter(boolean enabled) {
        Trace.info("VideoEngine", "set frame filter: " + enabled);
        if (!isInitialized()) {
            return;
        }
        localChannel.setFrameFilter(enabled);
    }

    public void setFrameFilterNew(boolean enabled) {
        Trace.info("VideoEngine", "set frame filter new: " + enabled);
        if (!isInitialized()) {
            return;
        }
        localChannel.setFrameFilterNew(enabled);
    }

    public boolean isFrameFilterOn() {
        return isInitialized() && localChannel.isFrameFilterOn();
    }

    public int getFilterFormat() {
        if (!isInitialized()) {
            // Falls back to I420 when inactive, so callers always get some format constant.
            return VideoFrame.FORMAT_I420;
        }
        return localChannel.getFilterFormat();
    }

    public void setFrameFilterFormat(int fmt) {
        Trace.info("VideoEngine", "set frame filter format:" + fmt);
        if (!isInitialized()) {
            return;
        }
        localChannel.setFrameFilterFormat(fmt);
    }

    public RemoteChannel getRemoteChannel(long channelId) {
        if (!isInitialized()) {
            // Returns null when inactive, and otherwise whatever the manager holds for that id, so
            // callers must handle null.
            return null;
        }
        return remoteChannels.getChannel(channelId);
    }

    public void setFrontPreviewMirror(boolean enabled) {
        Trace.info("VideoEngine", "set front camera preview mirror:" + enabled);
        if (!isInitialized()) {
            return;
        }
        localChannel.setFrontPreviewMirror(enabled);
    }

    public boolean isFrontPreviewMirror() {
        return isInitialized() && localChannel.isFrontPreviewMirror();
    }

    public void setFrontTransportMirror(boolean enabled) {
        Trace.info("VideoEngine", "set front camera transport mirror:" + enabled);
        if (!isInitialized()) {
            return;
        }
        localChannel.setFrontTransportMirror(enabled);
    }

    public boolean isFrontTransportMirror() {
        return isInitialized() && localChannel.isFrontTransportMirror();
    }

    public boolean updateEglContext(EGLContext ctx) {
        Trace.info("VideoEngine", "update shared egl context");
        if (!isInitialized()) {
            return false;
        }
        EglBase.Context context = null;
        // A null context is passed on as null to both channels, and the method still returns true.
        if (ctx != null) {
            context = EglContextAdapter.fromEglContext(ctx);
        }
        this.localChannel.updateSharedContext(context);
        this.remoteChannels.updateSharedContext(context);
        return true;
    }

    /**
     * An overload for the android.opengl context type that follows the same adaptation and fan-out
     * as the javax.microedition version above.
     */
    public boolean updateEglContext(android.opengl.EGLContext ctx) {
        Trace.info("VideoEngine", "update shared egl context");
        if (!isInitialized()) {
            return false;
        }
        EglBase.Context context = null;
        if (ctx != null) {
            context = EglContextAdapter.fromEglContext(ctx);
        }
        this.localChannel.updateSharedContext(context);
        this.remoteChannels.updateSharedContext(context);
        return true;
    }

    public EncodeStatInfo getEncodeStats(int format){
        // Returns null when inactive; the same holds for getDecodeStats.
        if (!isInitialized()) return null;
        return this.localChannel.getEncodeStats(format);
    }

    public DecodeStatInfo getDecodeStats(long channel){
        if (!isInitialized()) return null;
        return this.remoteChannels.getDecodeStats(channel);
    }

}
