/*
 * Keeps per-channel state for remote video in a concurrent map keyed by channel id. createChannel
 * adds an entry, the setters and start/stop calls change fields on it, and destroyChannel or
 * dispose removes entries. Any call naming an id that has no entry does nothing, or returns false
 * or null. deliverFrame only raises a frame count while a channel is receiving, and getDecodeStats
 * and takeSnapshot read that count.
 */
package com.netease.nrtc.video;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.video.engine.RemoteChannel;
import com.netease.nrtc.video.engine.VideoConfig;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 远端视频通道的管理：按通道号保存状态，统计收到的帧
 */
public class RemoteChannelManager {

    /**
     * The map tolerates concurrent access, but the RemoteChannel fields changed through it carry
     * no synchronization of their own.
     */
    private final ConcurrentHashMap<Long, RemoteChannel> channels = new ConcurrentHashMap<>();
    private int deviceOrientation;
    private boolean autoRotate;
    private EglBase.Context sharedContext;

    public RemoteChannelManager(Context context, VideoConfig videoConfig) {
    }

    public void dispose() {
        // Drops all channel state; the manager can still be used afterwards, because createChannel
        // can add entries again.
        channels.clear();
    }

    public void createChannel(long channelId, int peerProtocol) {
        // putIfAbsent keeps an existing channel and its counters when the same id is created
        // twice; the second peerProtocol is discarded.
        channels.putIfAbsent(channelId, new RemoteChannel(channelId, peerProtocol));
    }

    public void destroyChannel(long channelId) {
        channels.remove(channelId);
    }

    public RemoteChannel getChannel(long channelId) {
        return channels.get(channelId);
    }

    public void setCodecFormat(long channelId, int codec) {
        RemoteChannel c = channels.get(channelId);
        if (c != null) {
            c.codec = codec;
        }
    }

    public void setProtocolVersion(long channelId, int version) {
        RemoteChannel c = channels.get(channelId);
        if (c != null) {
            c.protocol = version;
        }
    }

    public void setPeerProtocol(long channelId, int protocol) {
        RemoteChannel c = channels.get(channelId);
        if (c != null) {
            c.peerProtocol = protocol;
        }
    }

    public void startRendering(long channelId) {
        // Sets the rendering flag only; no renderer is started or stopped here.
        setRendering(channelId, true);
    }

    public void stopRendering(long channelId) {
        setRendering(channelId, false);
    }

    private void setRendering(long channelId, boolean rendering) {
        RemoteChannel c = channels.get(channelId);
        if (c != null) {
            c.rendering = rendering;
        }
    }

    public boolean setupRenderer(long channelId, IVideoRender render, boolean mirror, int ratio) {
        RemoteChannel c = channels.get(channelId);
        if (c == null) {
            return false;
        }
        // Stores the renderer and display options only when the channel already exists, so
        // createChannel has to come first.
        c.renderer = render;
        c.mirror = mirror;
        c.ratio = ratio;
        return true;
    }

    public void startReceiving(long channelId) {
        setReceiving(channelId, true);
    }

    public void stopReceiving(long channelId) {
        setReceiving(channelId, false);
    }

    private void setReceiving(long channelId, boolean receiving) {
        RemoteChannel c = channels.get(channelId);
        if (c != null) {
            c.receiving = receiving;
        }
    }

    public boolean isReceiving(long channelId) {
        RemoteChannel c = channels.get(channelId);
        return c != null && c.receiving;
    }

    // 收到的编码帧（解码在原生层，这里只计数）
    public void deliverFrame(long channelId, int frameId, byte[] data, int length, boolean mirror) {
        RemoteChannel c = channels.get(channelId);
        // A frame counts only if the channel exists, is receiving, and carries a non-null buffer
        // with positive length; anything else is logged as dropped, and the bytes are never kept.
        if (c != null && c.receiving && data != null && length > 0) {
            c.frames++;
        } else {
            Trace.debug("RemoteChannel", "drop frame " + frameId + " of " + channelId);
        }
    }

    public boolean registerAvRecording(long channelId, long recorder) {
        RemoteChannel c = channels.get(channelId);
        if (c == null) {
            return false;
        }
        // Stores the recorder value as a plain long; false means the channel id is unknown.
        c.recorder = recorder;
        return true;
    }

    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    public void setAutoRotate(boolean enabled) {
        autoRotate = enabled;
    }

    public boolean takeSnapshot(long channelId) {
        RemoteChannel c = channels.get(channelId);
        // True once at least one frame has been counted for the channel; no image is captured
        // here.
        return c != null && c.frames > 0;
    }

    public void refreshCodec() {
        // Only logs how many channels exist; no channel state changes.
        Trace.info("RemoteChannel", "refresh codec of " + channels.size() + " channels");
    }

    public boolean isReady(long channelId) {
        RemoteChannel c = channels.get(channelId);
        // Ready means receiving plus a renderer set through setupRenderer; the rendering flag is
        // not checked.
        return c != null && c.receiving && c.renderer != null;
    }

    public void updateSharedContext(EglBase.Context context) {
        sharedContext = context;
    }

    public DecodeStatInfo getDecodeStats(long channelId) {
        RemoteChannel c = channels.get(channelId);
        // Builds a new object from the current count, so frames counted later do not change it;
        // null for an unknown id.
        return c == null ? null : new DecodeStatInfo(c.frames);
    }
}
