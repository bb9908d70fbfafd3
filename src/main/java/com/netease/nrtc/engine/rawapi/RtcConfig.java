/*
 * Plain holder for a user id, a channel and the addresses to probe.
 */
package com.netease.nrtc.engine.rawapi;

import java.util.List;

public class RtcConfig {

    public long userId;
    public long channel;
    // 需要探测的地址 "host:port"
    public List<String> detect;
}
