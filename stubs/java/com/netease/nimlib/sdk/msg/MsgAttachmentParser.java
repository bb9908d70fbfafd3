// Stand-in for NetEase IM SDK's MsgAttachmentParser: turns a custom message's attachment json back into an attachment.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
