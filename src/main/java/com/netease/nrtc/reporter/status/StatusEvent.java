/*
 * Status metric event that wraps a JSON object built by the caller, unchanged.
 */
package com.netease.nrtc.reporter.status;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONObject;

public class StatusEvent extends MetricEvent {

    public StatusEvent(JSONObject data) {
        super(data);
    }
}
