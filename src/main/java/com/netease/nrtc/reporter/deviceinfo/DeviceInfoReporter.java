/*
 * Reports a one-off description of the device and SDK under the "deviceinfo" event, with no file
 * attachment. checkResult treats anything but an HTTP 200 as failure. On a failure seen while no
 * timer exists, it starts a CountDownTimer from a background task that calls report() again on
 * each tick and at finish. dispose sets a volatile flag and cancels the timer so that later
 * callbacks stop reporting.
 */
package com.netease.nrtc.reporter.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;

import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.config.CompatHelper;
import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.reporter.BaseReporter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter extends BaseReporter {
    /**
     * Both fields are volatile because the timer is assigned inside a background task, and the
     * disposed flag is read from the timer callbacks, so writes must be visible across threads.
     */
    private volatile boolean disposed = false;
    private volatile CountDownTimer timer;

    public static void start() {
        new DeviceInfoReporter(EngineConstants.context).report();
    }

    private DeviceInfoReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isCommit() {
        // Returns true unconditionally, since nothing in this payload depends on prepare.
        return true;
    }

    @Override
    public void prepare() {
        //no-op
    }

    @Override
    public void addPrivateFiled(JSONObject reporter) throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("app_key", EngineConstants.appKey);
        deviceInfo.put("sdk_ver", "4.10.0");
        deviceInfo.put("platform", "Android");
        deviceInfo.put("compat_id", CompatHelper.of(context).getCompatId());
        deviceInfo.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("model", Build.MODEL);
        reporter.put(eventName(), deviceInfo);
    }

    @Override
    public void addFilePart(PrintWriter writer, OutputStream outputStream) throws IOException {
        //no-op
    }

    @Override
    public void dispose() {
        disposed = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public String eventName() {
        return "deviceinfo";
    }

    @Override
    protected boolean checkResult(HttpClient.HttpResponse httpResponse) {
        boolean isOk = (httpResponse != null && httpResponse.statusCode == 200);
        // The timer is never reset to null here, so once one has been created, later failures
        // schedule no new timer.
        if (!isOk && timer == null) {
            scheduleRetry();
        }
        return isOk;
    }

    private void scheduleRetry() {
        ThreadUtils.runOnBackground(() -> {
            // Runs for 60 s with 15 s ticks, and onTick and onFinish both call retryReport, so
            // several further reports are attempted over about a minute.
            timer = new CountDownTimer(60 * 1000, 15 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    retryReport();
                }

                @Override
                public void onFinish() {
                    retryReport();
                }
            };
            timer.start();
        });
    }

    private void retryReport() {
        // The flag is checked on every tick so that callbacks arriving after dispose send nothing.
        if (disposed) return;
        report();
    }
}
