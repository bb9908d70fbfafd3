/*
 * Collects metric events, sums them per event type and uploads them as a JSON form post on a
 * background thread. addEvent passes each event to the reporter registered for its exact class. A
 * flush runs 60 s after the last one, and is also posted at once on every 20th event. flush takes
 * the data from each reporter that has some, clears it, wraps it with a common header and posts it
 * as one multipart part. start must run before stop, because stop uses the handler that start
 * creates.
 */
package com.netease.nrtc.reporter.manager;

import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nrtc.base.HandlerUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.reporter.BaseReporter;
import com.netease.nrtc.reporter.call.CallEvent;
import com.netease.nrtc.reporter.call.CallReporter;
import com.netease.nrtc.reporter.device.DeviceEvent;
import com.netease.nrtc.reporter.device.DeviceReporter;
import com.netease.nrtc.reporter.function.FunctionEvent;
import com.netease.nrtc.reporter.function.FunctionReporter;
import com.netease.nrtc.reporter.media.audio.AudioEvent;
import com.netease.nrtc.reporter.media.audio.AudioReporter;
import com.netease.nrtc.reporter.media.video.VideoEvent;
import com.netease.nrtc.reporter.media.video.VideoReporter;
import com.netease.nrtc.reporter.qos.QosEvent;
import com.netease.nrtc.reporter.qos.QosReporter;
import com.netease.nrtc.reporter.status.StatusEvent;
import com.netease.nrtc.reporter.status.StatusReporter;
import com.netease.nrtc.sdk.NRtc;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {

    private static String sessionId;
    /**
     * Counts events accepted since the last upload; flush sets it back to 0 only when something
     * was sent.
     */
    private int eventCount = 0;
    private Handler handler;
    /**
     * Looked up with event.getClass(), so a subclass of a registered event class finds no
     * reporter.
     */
    private HashMap<Class, MetricReporter> reporters = new HashMap<>();
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Used both in the Content-Type header and as the part delimiter, so the two always match.
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryyEePCbPKpBvrs9OE";
    private static final String LINE_FEED = "\r\n";

    /**
     * Schedules itself again after each run, so flushes keep coming every 60 s until stop removes
     * it.
     */
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlush(60 * 1000);
        }
    };

    /**
     * Event classes not listed here are counted in eventCount but their data is dropped.
     */
    private ReportManager() {
        reporters.put(FunctionEvent.class, new FunctionReporter());
        reporters.put(StatusEvent.class, new StatusReporter());
        reporters.put(QosEvent.class, new QosReporter());
        reporters.put(AudioEvent.class, new AudioReporter());
        reporters.put(VideoEvent.class, new VideoReporter());
        reporters.put(CallEvent.class, new CallReporter());
        reporters.put(DeviceEvent.class, new DeviceReporter());
    }

    /**
     * The instance is built the first time getInstance runs, and class loading makes that
     * thread-safe.
     */
    private static class Holder {
        static final ReportManager INSTANCE = new ReportManager();
    }

    public static ReportManager getInstance() {
        return Holder.INSTANCE;
    }

    public void start() {
        HandlerThread handlerThread = new HandlerThread("report_manager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        scheduleFlush(60 * 1000);
        // started is set after handler exists, so addEvent never sees started true while handler
        // is still null.
        started.set(true);
    }

    public void stop() {
        // Clearing started first stops new events; the final flush then runs on the handler thread
        // before it quits.
        started.set(false);
        handler.removeCallbacks(flushTask);
        final Handler threadHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                flush();
                HandlerUtils.quit(threadHandler);
            }
        });

    }

    public void addEvent(MetricEvent event) {
        if(!started.get()){
            return;
        }

        // The lock keeps addEvent from changing a reporter while flush reads and resets it.
        synchronized (this) {
            MetricReporter reporter = reporters.get(event.getClass());
            if (reporter != null) {
                reporter.addEvent(event);
            }
            eventCount++;
        }
        // Example: the 20th and 40th events post flushTask at once; that run calls scheduleFlush,
        // which restarts the 60 s timer.
        if (eventCount % 20 == 0 && handler != null) {
            handler.post(flushTask);
        }
    }

    /**
     * Reporters are reset inside the lock, but the upload runs outside it, so the network call
     * does not hold up addEvent.
     */
    private void flush() {
        boolean shouldUpload = false;
        JSONObject event = new JSONObject();
        synchronized (this) {
            try {
                Iterator<Map.Entry<Class, MetricReporter>> entries = reporters.entrySet().iterator();
                while (entries.hasNext()) {
                    MetricReporter reporter = entries.next().getValue();
                    if (reporter.hasData()) {
                        event.put(reporter.getType(), reporter.getPayload());
                        reporter.reset();
                        shouldUpload = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When no reporter has data, no request is sent and eventCount keeps its value.
        if (!shouldUpload) {
            return;
        }
        upload(event);
        eventCount = 0;
    }

    public JSONObject buildCommonHeader() throws JSONException {
        JSONObject common = new JSONObject();
        common.put("ver", "2.0");
        common.put("sdk_type", "nrtc");
        common.put("time", System.currentTimeMillis());
        // The session id is only added after setSessionId has been given a non-null value.
        if (sessionId != null) {
            common.put("session_id", sessionId);
        }
        common.put("device_id", DeviceUtils.getDeviceId(EngineConstants.context));
        return common;
    }

    /**
     * If adding a field fails, the error is printed and the object is returned without the fields
     * that were not added.
     */
    private JSONObject buildPayload(JSONObject event) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("common", buildCommonHeader());
            payload.put("event", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Writes one form-data part named "reporterHeader" that holds the whole JSON payload.
     */
    private void writePayload(PrintWriter writer, JSONObject event) {
        JSONObject payload = buildPayload(event);
        writer.append("--").append(BOUNDARY).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"reporterHeader\"").append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(payload.toString()).append(LINE_FEED);
        writer.flush();
    }

    private HttpClient.HttpResponse upload(JSONObject event) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        headers.put("appkey", EngineConstants.appKey);
        headers.put("sdktype", "nrtc");
        headers.put("sdkver", NRtc.version().versionName);
        headers.put("platform", "Android");

        HttpClient.HttpResponse response = HttpClient.post(BaseReporter.reportUrl, BOUNDARY,
                LINE_FEED, headers, (writer, outputStream) -> writePayload(writer, event));

        // With no response, the log shows code 0 and an empty result.
        Trace.log("ReportManager", "reporter code=" + (response != null ? response.statusCode : 0) +
                " result=" + (response != null ? response.content : ""));

        return response;
    }

    public static void setSessionId(String sessionId) {
        Trace.log("ReportManager", "sessinId " + sessionId);
        ReportManager.sessionId = sessionId;
    }

    /**
     * Removing the task first keeps at most one delayed flushTask queued.
     */
    private void scheduleFlush(long delay) {
        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, delay);
    }
}
