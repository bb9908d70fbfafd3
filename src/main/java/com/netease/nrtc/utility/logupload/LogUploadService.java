/*
 * Zips a call's local log files in the background, uploads the archive, then notifies a server
 * that the upload finished. upload only records a pending task, and runPendingUpload must be
 * called afterwards to hand it to the executor. The task zips through LogFileCollector and uploads
 * with FileUploader under the session's upload key. On success it calls the notice URL with the
 * call's identifiers, then deletes the archive.
 */
package com.netease.nrtc.utility.logupload;

import android.net.Uri;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.engine.impl.CallSession;
import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.utility.upload.FileUploader;
import com.netease.nrtc.utility.upload.UploadCallback;
import com.netease.nrtc.utility.upload.util.UrlEncoder;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogUploadService {

    private final ExecutorService executor;
    private final LogFileCollector fileCollector;
    /**
     * Holds at most one task. An upload for a different channel replaces one that has not been
     * handed off yet.
     */
    private LogUploadTask pendingTask;

    private LogUploadService() {
        // Zero core threads, a maximum of one and an unbounded queue make tasks run one at a time
        // on one worker thread. That thread exits after 30 idle seconds.
        executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        fileCollector = new LogFileCollector();
    }

    public static LogUploadService createService(String logFilesDir) {
        LogUploadService service = new LogUploadService();
        service.setLogDir(logFilesDir);
        return service;
    }

    private void setLogDir(String logDir) {
        fileCollector.setLogDir(logDir);
        FileUploader.getInstance(); // Just init instance.
    }

    public void upload(CallSession callInfo) {
        // A repeat request for the same channel id while its task is still pending is ignored, so
        // no duplicate is queued.
        if (pendingTask != null && pendingTask.getCallId() == callInfo.getChannelId()) {
            Trace.info("LogUploadService", "upload task is running");
            return;
        }
        pendingTask = new LogUploadTask(fileCollector, callInfo);
    }

    public void runPendingUpload() {
        if (pendingTask == null) {
            return;
        }
        executor.execute(pendingTask);
        // Cleared after hand-off, so a second call does nothing until upload records a new task.
        pendingTask = null;
    }

    private static class LogUploadTask implements Runnable {

        private final CallSession callInfo;
        private final LogFileCollector fileCollector;

        LogUploadTask(LogFileCollector fileCollector, CallSession callInfo) {
            this.fileCollector = fileCollector;
            this.callInfo = callInfo;
        }

        @Override
        public void run() {
            // zip local log files
            String path = null;
            try {
                // The archive name comes from the channel id, e.g. channel 42 gives "tmp_42.zip"
                // in the log directory.
                path = fileCollector.zipLogs(String.format("tmp_%d.zip", callInfo.getChannelId()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null path means either an unset log directory or a zip that threw and was caught
            // above.
            if (path == null) {
                Trace.error("LogUploadService", "path not found:" + fileCollector.getLogDir());
            } else {
                final File fileObj = new File(path);
                FileUploader.upload(path, path, callInfo.getUploadKey(), new UploadCallback() {

                    @Override
                    public void onCanceled(Object tag) {

                    }

                    @Override
                    public void onProgress(Object tag, long current, long total) {
                        Trace.debug("LogUploadService", String.format("onProgress: %s %d/%d", tag, current, total));
                    }

                    @Override
                    public void onSuccess(Object tag, String url) {
                        Trace.info("LogUploadService", String.format("file upload onSuccess: %s", tag));
                        final String baseUrl = FileUploader.noticeUrl;
                        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
                        // The notice carries channel id, user id, app key, encoded upload key and
                        // device id as query parameters.
                        builder.appendQueryParameter("cid", String.valueOf(callInfo.getChannelId()));
                        builder.appendQueryParameter("uid", String.valueOf(callInfo.getUserId()));
                        builder.appendQueryParameter("appkey", EngineConstants.appKey);
                        builder.appendQueryParameter("sdkLogUrl", UrlEncoder.encode(callInfo.getUploadKey()));
                        builder.appendQueryParameter("deviceid", callInfo.getDeviceId());
                        HttpClient.HttpResponse response = HttpClient.request(builder.build().toString());
                        if (response != null && response.statusCode == 200) {
                            Trace.info("LogUploadService", String.format("call http onSuccess: %s %s", tag, response.content));
                        } else {
                            Trace.error("LogUploadService", String.format("call http failed: %s", response == null ? "null" : response.content));
                        }
                        // The archive is deleted only after a successful upload, whatever the
                        // notice returned. After a failure it stays on disk, and a later zipLogs
                        // for the same channel reuses it.
                        fileObj.delete();
                    }

                    @Override
                    public void onFailure(Object tag, int httpCode, String err) {
                        Trace.error("LogUploadService", String.format("onFailure: %s %d %s", tag, httpCode, err));
                    }
                });
            }
        }

        public long getCallId() {
            return callInfo.getChannelId();
        }
    }
}
