/*
 * Builds an event from the action's name given by FunctionReporter.nameOf, the given value and the
 * current wall-clock time in milliseconds. A JSONException thrown by put reaches the caller.
 */
package com.netease.nrtc.reporter.function;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键函数调用事件
 */
public class FunctionEvent extends MetricEvent {

    public FunctionEvent(int action, Object value) throws JSONException {
        super(new JSONObject().put("name", FunctionReporter.nameOf(action)).put("value", value)
                .put("time", System.currentTimeMillis()));
    }
}
