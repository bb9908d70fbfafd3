/*
 * Holds one NetEase IM message as a mutable event value; the constructor stores the message as
 * given, including null.
 */
package com.sylavex.lib.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimMessageEvent {
    private IMMessage imMessage;

    public NimMessageEvent(IMMessage message) {
        this.imMessage = message;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(IMMessage imMessage) {
        this.imMessage = imMessage;
    }
}
