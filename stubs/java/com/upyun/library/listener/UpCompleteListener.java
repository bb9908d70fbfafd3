// Stand-in for the UpYun Android SDK 2.0.x's UpCompleteListener (old form): called once per upload, on the main thread.
package com.upyun.library.listener;

public interface UpCompleteListener {

    void onComplete(boolean isSuccess, String result);
}
