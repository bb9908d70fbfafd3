// Stand-in for OkGo 3.x PostRequest: a form-encoded POST through OkHttp; one callback per execute, on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> {

    private final String mUrl;
    private Object mTag;
    private HttpHeaders mHeaders;
    private final FormBody.Builder mForm = new FormBody.Builder();

    public PostRequest(String url) {
        mUrl = url;
    }

    public PostRequest<T> tag(Object tag) {
        mTag = tag;
        return this;
    }

    public PostRequest<T> headers(HttpHeaders headers) {
        mHeaders = headers;
        return this;
    }

    public PostRequest<T> params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mForm.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return this;
    }

    /**
     * Only onSuccess or onError runs here, unlike OkGo, which also calls the callback's onStart
     * before sending and onFinish after the result.
     */
    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(mUrl).tag(mTag).post(mForm.build());
        if (mHeaders != null) {
            for (Map.Entry<String, String> entry : mHeaders.entries()) {
                try {
                    builder.addHeader(entry.getKey(), entry.getValue());
                } catch (IllegalArgumentException e) {
                    // OkHttp 不接受的头部值（如非 ASCII）不发送
                }
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(main, callback, new Response<String>(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                int status = response.code();
                String body = response.body() == null ? "" : response.body().string();
                if (status == 404 || status >= 500) {
                    post(main, callback, new Response<String>(body, new IOException("HTTP " + status)), false);
                } else {
                    post(main, callback, new Response<>(body, null), true);
                }
            }
        });
    }

    private static void post(Handler main, final StringCallback callback, final Response<String> response, final boolean success) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
