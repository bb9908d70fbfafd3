/*
 * Audio metric event that wraps a JSON object built by the caller, unchanged.
 */
package com.netease.nrtc.reporter.media.audio;

import com.netease.nrtc.reporter.manager.MetricEvent;

import org.json.JSONObject;

public class AudioEvent extends MetricEvent {

    public AudioEvent(JSONObject data) {
        super(data);
    }
}
