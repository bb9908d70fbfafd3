/*
 * Metric reporter whose collected events are grouped under the type "device".
 */
package com.netease.nrtc.reporter.device;

import com.netease.nrtc.reporter.manager.MetricReporter;

public class DeviceReporter extends MetricReporter {

    @Override
    public String getType() {
        return "device";
    }
}
