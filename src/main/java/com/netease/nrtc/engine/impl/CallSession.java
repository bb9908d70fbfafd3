/*
 * Immutable record of one call's channel id, user id, upload key and device id. All four are fixed
 * at construction and read back through getters.
 */
package com.netease.nrtc.engine.impl;

/**
 * 一次通话的信息
 */
public class CallSession {

    private final long channelId;
    private final long userId;
    private final String uploadKey;
    private final String deviceId;

    public CallSession(long channelId, long userId, String uploadKey, String deviceId) {
        this.channelId = channelId;
        this.userId = userId;
        this.uploadKey = uploadKey;
        this.deviceId = deviceId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
