/*
 * Metric reporter whose collected events are grouped under the type "video".
 */
package com.netease.nrtc.reporter.media.video;

import com.netease.nrtc.reporter.manager.MetricReporter;

public class VideoReporter extends MetricReporter {

    @Override
    public String getType() {
        return "video";
    }
}
