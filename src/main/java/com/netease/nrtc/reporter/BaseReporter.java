/*
 * One-shot report upload. report() runs prepare on a background thread, then either disposes at
 * once or posts a multipart form and disposes only on success. The form carries a JSON field that
 * holds a common header plus the subclass's event fields, followed by any file parts the subclass
 * writes. Subclasses supply the data through prepare, addPrivateFiled, addFilePart and dispose,
 * and name the event for logs.
 */
package com.netease.nrtc.reporter;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.reporter.manager.ReportManager;
import com.netease.nrtc.sdk.NRtc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * 单次上报：在后台线程准备数据，以 multipart 表单提交，成功后释放
 */
public abstract class BaseReporter {

    // 统计服务器地址
    public static String reportUrl = "https://stats.example/statics/report/common/form";
    /**
     * The same constant goes into the Content-Type header and every part separator, so the server
     * can split the body on it.
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryyEePCbPKpBvrs9OE";
    /**
     * Multipart lines end with CRLF, as the form encoding requires.
     */
    private static final String LINE_FEED = "\r\n";

    protected Context context;

    public BaseReporter(Context context) {
        this.context = context;
    }

    public void report() {
        ThreadUtils.runOnBackground(() -> {
            try {
                prepare();
                // If isCommit is false nothing is posted and dispose runs directly; otherwise
                // dispose runs only when checkResult accepts the response, so a failed upload
                // leaves the prepared data undisposed.
                if (!isCommit() || checkResult(post())) {
                    dispose();
                }
            } catch (Exception e) {
                // Any exception from these steps, including one from dispose, is only logged;
                // dispose is skipped when the failure comes before it.
                Trace.error("Reporter", eventName() + " report error: " + e.getMessage());
            }
        });
    }

    private HttpClient.HttpResponse post() throws JSONException {
        JSONObject event = new JSONObject();
        // The subclass fills the event object, which is then nested under "event" next to the
        // shared common header.
        addPrivateFiled(event);
        JSONObject payload = new JSONObject();
        payload.put("common", ReportManager.getInstance().buildCommonHeader());
        payload.put("event", event);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        headers.put("appkey", String.valueOf(EngineConstants.appKey));
        headers.put("sdktype", "nrtc");
        headers.put("sdkver", NRtc.version().versionName);
        headers.put("platform", "Android");
        HttpClient.HttpResponse response = HttpClient.post(reportUrl, BOUNDARY, LINE_FEED, headers, (writer, out) -> {
            writer.append("--").append(BOUNDARY).append(LINE_FEED);
            writer.append("Content-Disposition: form-data; name=\"reporterHeader\"").append(LINE_FEED);
            // A blank line separates the part headers from the JSON body, as multipart requires.
            writer.append(LINE_FEED).append(payload.toString()).append(LINE_FEED);
            // Flush so the buffered text reaches the stream before addFilePart may write raw bytes
            // through out.
            writer.flush();
            addFilePart(writer, out);
        });
        // A null response is logged as code 0.
        Trace.log("Reporter", eventName() + " code=" + (response != null ? response.statusCode : 0));
        return response;
    }

    protected boolean isCommit() {
        return true;
    }

    protected boolean checkResult(HttpClient.HttpResponse response) {
        // Only HTTP 200 counts as success; a null response fails, so dispose is not called.
        return response != null && response.statusCode == 200;
    }

    /**
     * Appends one file part: text headers through writer, then the file's bytes straight to out in
     * 4096-byte chunks, then a trailing line break. Each switch between writer and out is preceded
     * by a flush, so text and bytes keep their order.
     */
    protected void writeFile(PrintWriter writer, OutputStream out, String fieldName, String fileName, File file)
            throws IOException {
        writer.append("--").append(BOUNDARY).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: application/octet-stream").append(LINE_FEED).append(LINE_FEED);
        writer.flush();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // Closed in finally, so a read or write failure does not leave the file open.
            in.close();
        }
        out.flush();
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Deletes a file or a whole directory tree depth first, removing children before their parent
     * so the directory is empty when deleted; for a plain file listFiles returns null and only the
     * file itself is removed.
     */
    protected void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public abstract void prepare();

    public abstract void addPrivateFiled(JSONObject reporter) throws JSONException;

    public abstract void addFilePart(PrintWriter writer, OutputStream outputStream) throws IOException;

    public abstract void dispose() throws Exception;

    public abstract String eventName();
}
