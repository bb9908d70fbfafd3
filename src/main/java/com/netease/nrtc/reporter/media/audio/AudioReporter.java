/*
 * Metric reporter whose collected events are grouped under the type "audio".
 */
package com.netease.nrtc.reporter.media.audio;

import com.netease.nrtc.reporter.manager.MetricReporter;

public class AudioReporter extends MetricReporter {

    @Override
    public String getType() {
        return "audio";
    }
}
