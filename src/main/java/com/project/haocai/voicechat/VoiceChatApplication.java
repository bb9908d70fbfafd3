package com.project.haocai.voicechat;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.project.haocai.voicechat.support.nimConfig.SessionHelper;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

public class VoiceChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.instance = this;
        Utils.init(this);
        OkGo.getInstance().init(this);
        SessionHelper.init();
    }
}
