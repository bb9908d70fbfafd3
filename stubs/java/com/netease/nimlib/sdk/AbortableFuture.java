// Stand-in for NetEase IM SDK's AbortableFuture: runs the call's result on the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {

    private final T mResult;
    private final int mFailCode;

    public AbortableFuture(T result, int failCode) {
        mResult = result;
        mFailCode = failCode;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mFailCode == 0) {
                    callback.onSuccess(mResult);
                } else {
                    callback.onFailed(mFailCode);
                }
            }
        });
    }
}
