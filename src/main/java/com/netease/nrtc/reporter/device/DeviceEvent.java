/*
 * Device metric event that wraps a JSON object built by the caller, unchanged.
 */
package com.netease.nrtc.reporter.device;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONObject;

public class DeviceEvent extends MetricEvent {

    public DeviceEvent(JSONObject data) {
        super(data);
    }
}
