/*
 * Metric reporter whose collected events are grouped under the type "status".
 */
package com.netease.nrtc.reporter.status;

import com.netease.nrtc.reporter.manager.MetricReporter;

public class StatusReporter extends MetricReporter {

    @Override
    public String getType() {
        return "status";
    }
}
