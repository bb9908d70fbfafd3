/*
 * Uploads one local file to uploadServer, a slash and uploadKey as a single multipart form part,
 * blocking the caller until the HTTP call returns. The request body is written by a lambda handed
 * to HttpClient.post, which reports progress after each chunk it copies. Once post returns,
 * onSuccess or onFailure fires depending on the response.
 */
package com.netease.nrtc.utility.upload;

import com.netease.nrtc.base.http.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 文件上传：以 multipart 表单把文件提交到 uploadServer/uploadKey（同步执行）
 */
public class FileUploader {

    // 文件存储服务地址
    public static String uploadServer = "https://nos.example/nrtc-log";
    // 日志上传完成的通知地址
    public static String noticeUrl = "https://api.example/log/uploadSdkLog.action";
    /**
     * Separates multipart parts; it must match the boundary sent in the Content-Type header and
     * must not occur inside the file bytes.
     */
    private static final String BOUNDARY = "----NrtcFileUploadBoundary";
    /**
     * Multipart framing requires CRLF line endings, not a bare newline.
     */
    private static final String LINE_FEED = "\r\n";
    private static FileUploader sInstance;

    public static synchronized FileUploader getInstance() {
        if (sInstance == null) {
            sInstance = new FileUploader();
        }
        return sInstance;
    }

    public static void upload(String filePath, Object tag, String uploadKey, UploadCallback callback) {
        final File file = new File(filePath);
        // Directories and missing paths fail with HTTP code 0 before any network call.
        if (!file.isFile()) {
            callback.onFailure(tag, 0, "file not found: " + filePath);
            return;
        }
        final String url = uploadServer + "/" + uploadKey;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // The part header goes through the text writer and the file bytes through the raw stream;
        // flushing the writer before switching keeps the header text ahead of the binary data.
        HttpClient.HttpResponse response = HttpClient.post(url, BOUNDARY, LINE_FEED, headers, (writer, out) -> {
            writer.append("--").append(BOUNDARY).append(LINE_FEED);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
                    .append("\"").append(LINE_FEED).append(LINE_FEED);
            writer.flush();
            long sent = 0;
            byte[] buf = new byte[8192];
            int len;
            try (InputStream in = new FileInputStream(file)) {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    sent += len;
                    // The total is read from file.length() on each chunk; for example, a
                    // 20000-byte file typically reports 8192, then 16384, then 20000.
                    callback.onProgress(tag, sent, file.length());
                }
            }
            out.flush();
            writer.append(LINE_FEED);
            writer.flush();
        });
        // Only status 200 counts as success; a null response is reported as code 0 with the text
        // "network error".
        if (response != null && response.statusCode == 200) {
            callback.onSuccess(tag, url);
        } else {
            callback.onFailure(tag, response == null ? 0 : response.statusCode,
                    response == null ? "network error" : response.content);
        }
    }
}
