// Stand-in for NetEase NIM UIKit's P2PMessageActivity: the chat screen of a one-to-one session.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PMessageActivity extends BaseMessageActivity {

    public static void start(Context context, String contactId) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }
}
