/*
 * Custom attachment for a received-match message, tagged with the ReceiveMatch type for
 * CustomAttachParser and its view holder.
 */
package com.project.haocai.voicechat.support.nimConfig.extension;

/**
 * 收到配对消息
 */
public class ReceiveMatchAttachment extends CustomAttachment {

    public ReceiveMatchAttachment(String content) {
        super(CustomAttachmentType.ReceiveMatch, content);
    }
}
