/*
 * Custom attachment for a gift request, tagged with the BlagGift type so that CustomAttachParser
 * and the registered view holder recognise it.
 */
package com.project.haocai.voicechat.support.nimConfig.extension;

/**
 * 索要礼物消息，内容为礼物信息的json
 */
public class BlagGiftAttachment extends CustomAttachment {

    public BlagGiftAttachment(String content) {
        super(CustomAttachmentType.BlagGift, content);
    }
}
