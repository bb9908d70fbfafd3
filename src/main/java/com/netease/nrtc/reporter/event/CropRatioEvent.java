/*
 * Metric event that records a crop ratio for a channel. The cid, portrait and ratio fields are put
 * into a map, which becomes the event's JSON object.
 */
package com.netease.nrtc.reporter.event;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CropRatioEvent extends MetricEvent {

    public CropRatioEvent(String channelId, boolean portrait, int ratio) {
        super(new JSONObject(data(channelId, portrait, ratio)));
    }

    private static Map<String, Object> data(String channelId, boolean portrait, int ratio) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", channelId);
        map.put("portrait", portrait);
        map.put("ratio", ratio);
        return map;
    }
}
