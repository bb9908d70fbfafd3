/*
 * Sends signed POST requests through OkGo and routes each JSON reply by its numeric code.
 * netRequest stores a fresh timestamp and builds headers from shared device and user fields plus
 * an MD5 signature over those fields, a private key and the request parameters. The parameters
 * themselves are sent as form fields. A reply with code 0 hands its data string to the caller's
 * NetResultCallback. An expired token triggers a token refresh, an IM re-login and a replay of the
 * request, while several other codes send the user back to the initial screen.
 */
package com.sylavex.lib.okgoutils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.TokenInfo;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.dialog.DialogMaker;
import com.sylavex.lib.okgoutils.bean.BaseResponse;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;
import com.sylavex.lib.okgoutils.utils.EncryptUtils;
import com.sylavex.lib.okgoutils.utils.StringArraySortUtil;
import com.sylavex.lib.util.AppInfo;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.L;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Map;

/**
 * 网络请求
 */

public class NetRequestUtils {

    /**
     * Same as the five-argument form, without a progress dialog.
     */
    public static synchronized void netRequest(Context context, Map<String, String> paraMap, String url, NetResultCallback netResultCallback) {
        netRequest(context, paraMap, url, false, netResultCallback);
    }

    /**
     * The lock covers only preparing and enqueuing the call; execute returns before the reply
     * arrives, so the callbacks run outside it.
     */
    public static synchronized void netRequest(final Context context, final Map<String, String> paraMap, final String url, final boolean showProgressDialog, final NetResultCallback netResultCallback) {

        if (showProgressDialog && context != null) {
            DialogMaker.showProgressDialog(context);
        }

        L.v("resultData", "paraMap" + GsonUtils.toJson(paraMap));

        //记录当前网络请求的时间戳，签名时需要用到
        UserInfoManager.setCurTimeStamp(AppInfo.getCurTimeStamp());

        // The timestamp must be stored first, because baseHeaderParaMap reads it into the T header
        // and the signature. Tagging by URL means cancelNetRequest(url) cancels every pending call
        // to that URL.
        OkGo.<String>post(url).tag(url)
                .headers(httpHeaderMap(paraMap, context))
                .params(paraMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is closed before any code is examined, so replies that match
                        // no branch still leave it closed.
                        if (showProgressDialog && context != null) {
                            DialogMaker.dismissProgressDialog();
                        }
                        BaseResponse baseResponse = DataAnalysisUtil.jsonToBean(response.body().toString(), BaseResponse.class);
                        int code = baseResponse.getCode();

                        String baseResponseResult = GsonUtils.toJson(baseResponse);
                        L.v("url:" + url, "baseResponse" + baseResponseResult);
                        if (code == 0) {

                            // The caller receives the data first; setSpecialUrl then updates
                            // cached flags, and only for the account URL.
                            netResultCallback.onSuccess(baseResponse.getData().toString());

                            setSpecialUrl(baseResponse.getData().toString(), url);
                        } else if (code == -999) {
                            //token过期，刷新后重新请求
                            L.v("刷新token:", "token过期重新刷新token");
                            // Code -999: the refresh is sent with null parameters, which headerMap
                            // accepts. On success the new tokens are saved, the IM login restarts
                            // without waiting for its result, and the original request is replayed
                            // without a dialog. If either the refresh or the replay fails, the
                            // initial screen opens and the caller's onFail is not called.
                            netRequest(context, null, ApiConfig.RefreshTokenUrl, new NetResultCallback() {
                                @Override
                                public void onSuccess(String netResult) {
                                    TokenInfo tokenInfo = DataAnalysisUtil.jsonToBean(netResult, TokenInfo.class);
                                    UserInfoManager.setUserToken(tokenInfo.getToken());
                                    UserInfoManager.setUserNimToken(tokenInfo.getYunxinToken());
                                    nimLogin(UserInfoManager.getUserNimAccid(), UserInfoManager.getUserNimToken());
                                    netRequest(context, paraMap, url, new NetResultCallback() {
                                        @Override
                                        public void onSuccess(String netResult) {
                                            netResultCallback.onSuccess(netResult);
                                        }

                                        @Override
                                        public void onFail(String code, String msg) {
                                            toInitialActivity(context);
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String code, String msg) {

                                    toInitialActivity(context);

                                }
                            });
                        } else if (code == -998) {

                            // Codes -998, -101 and -102 open the initial screen and never call the
                            // caller's callback.
                            toInitialActivity(context);

                        } else if (code == -997) { //网络问题
                            // Codes -997, -103, -106, -201 and -202 only show a toast. Codes -104,
                            // -105 and -108 only call onFail, and -100 does both. Any other
                            // nonzero code matches no branch, so no callback method runs.
                            ToastUtils.showLong("网络连接失败，请稍后再试吧");
                        } else if (code == -100) {
                            ToastUtils.showLong("提示：" + baseResponse.getMsg());

                            netResultCallback.onFail("" + code, baseResponse.getMsg());
                        } else if (code == -101) {
                            toInitialActivity(context);
                        } else if (code == -102) {
                            toInitialActivity(context);
                        } else if (code == -103) {

                            ToastUtils.showLong("code:" + code + " " + baseResponse.getMsg());

                        } else if (code == -104) {
                            netResultCallback.onFail("" + code, baseResponse.getMsg());

                        } else if (code == -105) {

                            netResultCallback.onFail("" + code, baseResponse.getMsg());

                        } else if (code == -106) {

                            ToastUtils.showLong("提示：" + baseResponse.getMsg());
                        } else if (code == -108) {
                            netResultCallback.onFail("" + code, baseResponse.getMsg());
                        } else if (code == -201) {

                            ToastUtils.showLong("提示：" + baseResponse.getMsg());

                        } else if (code == -202) {
                            ToastUtils.showLong("提示：" + baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error always reports code "99999" with an empty message.
                        // Here the dialog is closed after the callback, not before it.
                        L.v("网络连接失败，请稍后再试:" + url, response.getException().getMessage());

                        ToastUtils.showLong("网络连接失败，请稍后再试");
                        netResultCallback.onFail("99999", "");
                        if (showProgressDialog && context != null) {
                            DialogMaker.dismissProgressDialog();
                        }
                    }
                });

    }

    private static void toInitialActivity(Context context) {
        Intent intent = new Intent();
        // The screen is located by an implicit action built from the package name.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application object; if
        // ApplicationHolder.instance is null, nothing starts.
        intent.setAction(context.getPackageName() + ".InitialActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApplicationHolder.instance != null) {
            ApplicationHolder.instance.startActivity(intent);
        }
    }

    private static void nimLogin(String account, final String token) {
        final LoginInfo loginInfo = new LoginInfo(account, token);
        RequestCallback callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }


                };
        // All three callback methods are empty, so the outcome of this IM login is not reported
        // anywhere.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    //取消网络请求
    public static void cancelNetRequest(String url) {
        OkGo.cancelTag(OkGo.getInstance().getOkHttpClient(), url);
    }

    /**
     * 网络请求基本配置参数
     */

    public static Map<String, String> baseHeaderParaMap() {

        // Builds a new map on every call and reads the stored token and timestamp at that moment.
        // These ten entries are both sent as headers and signed.
        Map<String, String> paraMap = new ArrayMap<>();

        //固定值
        paraMap.put("PLATFORM", AppInfo.getPlatForm());
        //获取平台版本
        paraMap.put("PLATFORMVERSION", AppInfo.getPlatFormVersion());
        //获取APP 编码
        paraMap.put("APPCODE", AppInfo.getAppCode());
        //获取版本号
        paraMap.put("VERSION", AppInfo.getVersion());
        //获取渠道code
        paraMap.put("CHANNELCODE", AppInfo.getChannelCode());
        //用户token
        paraMap.put("TOKEN", UserInfoManager.getUserToken());
        //Imei
        paraMap.put("IMEI", UserInfoManager.getUserImei());
        //时间戳
        paraMap.put("T", UserInfoManager.getCurTimeStamp());

        //设备唯一标识
        paraMap.put("DEVICEID", AppInfo.getDeviceId());
        //返回包名
        paraMap.put("BUNDLEID", AppInfo.getBundleId());

        return paraMap;
    }

    /**
     * 网络请求 header参数
     */
    public static Map<String, String> headerMap(Map<String, String> params, final Context context) {
        // Base fields go in first, then the private key, then the request parameters. Because the
        // parameters are added last, one with the same name as a base field replaces it in the
        // signed string but not in the headers.
        Map<String, String> paraMap = new ArrayMap<>();
        //固定值
        paraMap.putAll(baseHeaderParaMap());
        //把私钥放入
        paraMap.put("privatekey", "YOUR_PRIVATE_KEY");
        //应用参数
        if (params != null) {
            paraMap.putAll(params);
        }
        return paraMap;
    }

    /**
     * 网络请求 要放在httpheaders中的数据
     */
    public static HttpHeaders httpHeaderMap(Map<String, String> params, final Context context) {

        // The signed string covers the base fields, the private key and the parameters, joined by
        // StringArraySortUtil; its MD5 digest becomes SIGN.
        String main = StringArraySortUtil.gtStitchingString(headerMap(params, context));

        String sign = EncryptUtils.getMd5(main);


        HttpHeaders headers = new HttpHeaders();
        //固定值
        for (String key : baseHeaderParaMap().keySet()) {
            headers.put(key, baseHeaderParaMap().get(key));
        }

        //签名
        headers.put("SIGN", sign);


        return headers;
    }

    /**
     * 单独处理的接口
     */
    private static void setSpecialUrl(String dataStr, String url) {
        // Matches only the exact string of ApiConfig.UserAccountInfoUrl. That reply sets the
        // anchor and VIP flags and resets the beauty flag to false each time.
        if (url.equals(ApiConfig.UserAccountInfoUrl)) {
            UserAccountInfo userAccountInfo = DataAnalysisUtil.jsonToBean(dataStr, UserAccountInfo.class);
            UserInfoManager.setIsAnchor(userAccountInfo.getIsAnchor());
            UserInfoManager.setIsVip(userAccountInfo.getIsVip());
            UserInfoManager.setIsSetBeauty(false);

        }
    }
}
