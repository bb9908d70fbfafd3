// Stand-in for NetEase IM SDK's AuthService: an in-process sign-in that takes any non-empty account and token.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {

    /** 302: the account or token is wrong */
    int CODE_UNAUTHORIZED = 302;

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    class Local implements AuthService {

        public static String sAccount;

        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            boolean ok = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
            if (ok) {
                sAccount = info.getAccount();
            }
            return new AbortableFuture<>(info, ok ? 0 : CODE_UNAUTHORIZED);
        }

        @Override
        public void logout() {
            sAccount = null;
        }
    }
}
