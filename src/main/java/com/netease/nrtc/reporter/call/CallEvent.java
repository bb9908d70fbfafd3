/*
 * Call metric event that wraps a JSON object built by the caller, unchanged.
 */
package com.netease.nrtc.reporter.call;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONObject;

public class CallEvent extends MetricEvent {

    public CallEvent(JSONObject data) {
        super(data);
    }
}
