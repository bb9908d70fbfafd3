/*
 * Runs at app start-up: it registers the application instance, initializes the utility and HTTP
 * libraries and the session helper, then logs in with the stored IM credentials when both exist.
 */
package com.project.haocai.voicechat;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.project.haocai.voicechat.support.nimConfig.SessionHelper;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

public class VoiceChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialization in this method runs.
        ApplicationHolder.instance = this;
        Utils.init(this);
        OkGo.getInstance().init(this);
        SessionHelper.init();
        // 登录过的用户，启动时用保存的云信帐号自动登录
        String accid = UserInfoManager.getUserNimAccid();
        String token = UserInfoManager.getUserNimToken();
        // Login is attempted only when both the account id and the token are non-empty; otherwise
        // no login starts here.
        if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
            NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token));
        }
    }
}
