/*
 * Holds the turn and proxy address lists. The getters return the same list objects passed to the
 * constructor, so later changes by the caller show through.
 */
package com.netease.nrtc.internal;

import java.util.List;

public class NEMediaEngineConfig {

    private final List<String> turnIp;
    private final List<String> proxyIp;

    public NEMediaEngineConfig(List<String> turnIp, List<String> proxyIp) {
        this.turnIp = turnIp;
        this.proxyIp = proxyIp;
    }

    public List<String> getTurnIp() {
        return turnIp;
    }

    public List<String> getProxyIp() {
        return proxyIp;
    }
}
