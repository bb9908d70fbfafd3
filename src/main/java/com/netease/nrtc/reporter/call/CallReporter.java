/*
 * Metric reporter whose collected events are grouped under the type "call".
 */
package com.netease.nrtc.reporter.call;

import com.netease.nrtc.reporter.manager.MetricReporter;

public class CallReporter extends MetricReporter {

    @Override
    public String getType() {
        return "call";
    }
}
