/*
 * Mutable record for one remote channel, with public fields written directly by
 * RemoteChannelManager; only the id is final, and frames counts the frames accepted while
 * receiving.
 */
package com.netease.nrtc.video.engine;

import com.netease.nrtc.video.render.IVideoRender;

/**
 * 一路远端视频的状态
 */
public class RemoteChannel {

    public final long channelId;
    public int peerProtocol;
    public int protocol;
    public int codec;
    public boolean rendering;
    public boolean receiving;
    public IVideoRender renderer;
    public boolean mirror;
    public int ratio;
    public long frames;
    public long recorder;

    public RemoteChannel(long channelId, int peerProtocol) {
        this.channelId = channelId;
        this.peerProtocol = peerProtocol;
    }
}
