/*
 * Immutable outcome of probing one address, serialized by toJsonObj under the keys addr, code and
 * rtt. rttMs also covers the time spent on failed attempts.
 */
package com.netease.nrtc.engine.rawapi;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcNetDetectResult {

    public final String address;
    public final int code;
    public final long rttMs;

    public RtcNetDetectResult(String address, int code, long rttMs) {
        this.address = address;
        this.code = code;
        this.rttMs = rttMs;
    }

    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("addr", address);
            json.put("code", code);
            json.put("rtt", rttMs);
        } catch (JSONException e) {
            // ignored
        }
        return json;
    }
}
