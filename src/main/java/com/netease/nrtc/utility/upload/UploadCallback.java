/*
 * Receives upload events, each tagged with the caller's object so that one callback can serve
 * several uploads.
 */
package com.netease.nrtc.utility.upload;

public interface UploadCallback {
    void onCanceled(Object tag);

    void onProgress(Object tag, long current, long total);

    void onSuccess(Object tag, String url);

    void onFailure(Object tag, int httpCode, String err);
}
