// Stand-in for NetEase IM SDK's MsgAttachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
