/*
 * Base class for metric events. toJson returns the stored JSON object itself, so changing that
 * object alters the event.
 */
package com.netease.nrtc.reporter.manager;

import org.json.JSONObject;

/**
 * 统计事件，内容为一个 json 对象
 */
public abstract class MetricEvent {

    private final JSONObject data;

    protected MetricEvent(JSONObject data) {
        this.data = data;
    }

    public JSONObject toJson() {
        return data;
    }
}
