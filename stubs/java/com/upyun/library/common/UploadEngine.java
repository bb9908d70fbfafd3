// Stand-in for the UpYun Android SDK 2.0.x's UploadEngine (UpYun cloud storage can't be had): formUpload posts
// the file as a multipart form (policy, authorization "UPYUN operator:signature", file) to FORM_HOST/<bucket
// from the base64 policy> with OkHttp, so the http proxy setting takes it to the backend stand-in. onComplete is
// called once, on the main thread: (true, body) for a 2xx reply, else (false, error text).
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadEngine {

    // 表单上传地址（SDK 2.x 的 UpConfig.FORM_HOST）
    public static final String FORM_HOST = "http://v0.api.upyun.com";

    private static final UploadEngine sInstance = new UploadEngine();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static UploadEngine getInstance() {
        return sInstance;
    }

    public void formUpload(final File file, String policy, String operator, String signature,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        String bucket = null;
        try {
            bucket = new JSONObject(new String(Base64.decode(policy, Base64.DEFAULT), "UTF-8")).optString("bucket", null);
        } catch (Exception e) {
            // policy 为空或不是 base64 的 JSON
        }
        if (file == null || !file.isFile()) {
            complete(completeListener, false, "文件不存在");
            return;
        }
        if (bucket == null || bucket.isEmpty() || operator == null || signature == null) {
            complete(completeListener, false, "参数错误");
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("authorization", "UPYUN " + operator + ":" + signature)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url(FORM_HOST + "/" + bucket)
                .header("x-upyun-api-version", "2")
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(completeListener, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    // Progress is reported once, as the full length after a successful reply. The
                    // SDK reports progress while the body is being sent.
                    if (progressListener != null) {
                        final long length = file.length();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onRequestProgress(length, length);
                            }
                        });
                    }
                    complete(completeListener, true, text);
                } else {
                    complete(completeListener, false, response.code() + " " + text);
                }
                response.close();
            }
        });
    }

    private void complete(final UpCompleteListener listener, final boolean isSuccess, final String result) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(isSuccess, result);
            }
        });
    }
}
