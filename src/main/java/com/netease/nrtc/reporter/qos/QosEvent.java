/*
 * QoS metric event that wraps a JSON object built by the caller, unchanged.
 */
package com.netease.nrtc.reporter.qos;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONObject;

public class QosEvent extends MetricEvent {

    public QosEvent(JSONObject data) {
        super(data);
    }
}
