/*
 * Holds one stream's named statistic values by reference and builds a fresh JSONObject from the
 * map's current contents on each toJson call.
 */
package com.netease.nrtc.stats;

import org.json.JSONObject;

import java.util.Map;

/**
 * 一路流的统计项
 */
public class RTCStats {

    private final Map<String, Object> values;

    public RTCStats(Map<String, Object> values) {
        this.values = values;
    }

    public JSONObject toJson() {
        return new JSONObject(values);
    }
}
