/*
 * Asks the server for the popup ad of a scene and, when the reply carries an image URL, shows that
 * image in an AlertDialog over the given Activity. Tapping the image closes the dialog and, if a
 * link URL was sent, opens it in BaseWebViewActivity with the reply's title. A failed request
 * shows nothing.
 */
package com.project.haocai.voicechat.support.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.base.BaseWebViewActivity;

import java.util.Map;

/**
 * 弹窗广告: 按场景取广告, 有图就弹出, 点图打开链接
 */
public class AlertAddUtil {

    public static void showAlertAdWithActivity(final Activity activity, String scene) {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", scene);
        // The request is asynchronous, so the dialog appears later if at all.
        NetRequestUtils.netRequest(activity, params, ApiConfig.GetPopupDataInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply may parse to null, in which case imgUrl stays null and nothing is
                // shown.
                JSONObject data = JSON.parseObject(result);
                final String imgUrl = data == null ? null : data.getString("imgUrl");
                // The Activity may have begun finishing while the request ran; showing a dialog on
                // it can fail with a bad window token.
                if (TextUtils.isEmpty(imgUrl) || activity.isFinishing()) {
                    return;
                }
                // The link is optional: an ad without one only closes when tapped.
                final String linkUrl = data.getString("linkUrl");
                ImageView imageView = new ImageView(activity);
                // Lets the ImageView keep the image's aspect ratio when the dialog sizes it.
                imageView.setAdjustViewBounds(true);
                ImageloaderUtil.load(imageView, imgUrl);
                // show() builds and displays the dialog at once; the reference is kept so the
                // click handler can dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(activity).setView(imageView).show();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before navigating, so it does not stay over the
                        // Activity when the user returns.
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(linkUrl)) {
                            Intent intent = new Intent(activity, BaseWebViewActivity.class);
                            // The title is read from the reply at click time and may be null.
                            intent.putExtra("title", data.getString("title"));
                            intent.putExtra("url", linkUrl);
                            activity.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
