/*
 * Metric reporter whose collected events are grouped under the type "qos".
 */
package com.netease.nrtc.reporter.qos;

import com.netease.nrtc.reporter.manager.MetricReporter;

public class QosReporter extends MetricReporter {

    @Override
    public String getType() {
        return "qos";
    }
}
