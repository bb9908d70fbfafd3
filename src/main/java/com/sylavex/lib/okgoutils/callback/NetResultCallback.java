/*
 * Result callback: success brings a data string, failure a string code and message.
 */
package com.sylavex.lib.okgoutils.callback;

/**
 * 网络请求结果回调
 */
public interface NetResultCallback {
    void onSuccess(String data);

    void onFail(String code, String msg);
}
