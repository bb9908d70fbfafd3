/*
 * Builds a "timeout" report with the user and channel ids, the comma-joined TURN and proxy
 * addresses, the detect addresses and the network-detect results. When detect addresses are
 * configured, report first runs a network detection over them. It hands off to the base report
 * only once one result per address has been recorded through addDetectResult. With no addresses it
 * reports at once.
 */
package com.netease.nrtc.reporter.timeout;

import android.content.Context;

import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.reporter.BaseReporter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutReporter extends BaseReporter {

    final RtcConfig rtcConfig;
    final NEMediaEngineConfig mediaConfig;
    final String sessionId;

    /**
     * Holds one entry per detection callback. Failed detections are stored as null, so they count
     * toward completion but are dropped from the JSON.
     */
    private List<RtcNetDetectResult> detectResults = new LinkedList<>();

    public TimeoutReporter(Context context, RtcConfig rtcConfig, NEMediaEngineConfig mediaConfig, String sessionId) {
        super(context);
        this.rtcConfig = rtcConfig;
        this.mediaConfig = mediaConfig;
        this.sessionId = sessionId;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void addPrivateFiled(JSONObject header) throws JSONException {
        JSONObject timeoutFiled = new JSONObject();
        timeoutFiled.put("uid", rtcConfig.userId);
        timeoutFiled.put("cid", rtcConfig.channel);
        timeoutFiled.put("turnaddrs", TextUtil.join(mediaConfig.getTurnIp(), ","));
        timeoutFiled.put("proxyaddrs", TextUtil.join(mediaConfig.getProxyIp(), ","));
        timeoutFiled.put("detectaddrs", rtcConfig.detect);

        // 添加空占位结果，构建detectres时会被跳过
        detectResults.add(null);

        if (detectResults.size() > 0) {
            JSONArray detecttmpFiled = new JSONArray();
            for (RtcNetDetectResult result : detectResults) {
                if (result != null) {
                    detecttmpFiled.put(result.toJsonObj());
                }
            }
            timeoutFiled.put("detectres", detecttmpFiled);
        }

        header.put(eventName(), timeoutFiled);
    }

    @Override
    public void report() {
        // With no detect addresses no callback would ever arrive, so the base report runs
        // immediately.
        if (rtcConfig.detect == null || rtcConfig.detect.size() <= 0) {
            super.report();
            return;
        }

        INetDetectEngine.startNetDetect(context, sessionId,
                (code, result) -> {
                    // Any code other than 200 is recorded as null, so the number of entries still
                    // tracks the number of answers.
                    addDetectResult(code != 200 ? null : result);
                    if (isDetectComplete()) {
                        // The qualified call reaches the base implementation. A plain report()
                        // would re-enter this override and start another detection.
                        TimeoutReporter.super.report();
                    }
                },
                new HashSet<>(rtcConfig.detect),
                Collections.emptySet(),
                TextUtil.asSet(new Integer[]{0, 1}),
                0, 1
        );
    }

    @Override
    public String eventName() {
        return "timeout";
    }

    @Override
    public void addFilePart(PrintWriter writer, OutputStream stream) throws IOException {

    }

    @Override
    public void dispose() {

    }

    public void addDetectResult(RtcNetDetectResult result) {
        this.detectResults.add(result);
    }

    /**
     * Complete when the entry count equals the configured address count. For example, three
     * addresses need three callbacks, successful or not. An empty list is never complete.
     */
    public boolean isDetectComplete() {
        return detectResults.size() > 0 && detectResults.size() == rtcConfig.detect.size();
    }
}
