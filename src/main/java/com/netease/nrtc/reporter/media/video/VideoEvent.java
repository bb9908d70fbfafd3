/*
 * Video metric event that wraps a JSON object built by the caller, unchanged.
 */
package com.netease.nrtc.reporter.media.video;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONObject;

public class VideoEvent extends MetricEvent {

    public VideoEvent(JSONObject data) {
        super(data);
    }
}
