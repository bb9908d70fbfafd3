// Stand-in for the UpYun Android SDK 2.0.x's UpProgressListener.
package com.upyun.library.listener;

public interface UpProgressListener {

    void onRequestProgress(long bytesWrite, long contentLength);
}
