/*
 * Accumulates event JSON in an array until reset. getPayload returns the live array, and reset
 * swaps in a fresh one, so a payload taken before the reset keeps its events.
 */
package com.netease.nrtc.reporter.manager;

import org.json.JSONArray;

/**
 * 一类统计事件的汇总，按类型放进上报的 event 字段
 */
public abstract class MetricReporter {

    private JSONArray events = new JSONArray();

    public abstract String getType();

    public void addEvent(MetricEvent event) {
        events.put(event.toJson());
    }

    public boolean hasData() {
        return events.length() > 0;
    }

    public Object getPayload() {
        return events;
    }

    public void reset() {
        events = new JSONArray();
    }
}
