// Stand-in for NetEase IM SDK's CustomNotification: a custom system notification (not a chat message) that the
// app's server sends to an account, with its JSON content.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {

    private final String mFromAccount;
    private final String mContent;

    public CustomNotification(String fromAccount, String content) {
        mFromAccount = fromAccount;
        mContent = content;
    }

    public String getFromAccount() {
        return mFromAccount;
    }

    public String getContent() {
        return mContent;
    }
}
