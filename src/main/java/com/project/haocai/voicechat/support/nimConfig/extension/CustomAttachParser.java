/*
 * Turns the JSON of an incoming custom attachment back into the matching CustomAttachment
 * subclass, using the numeric "type" to choose the class and passing "data" on as a string.
 */
package com.project.haocai.voicechat.support.nimConfig.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件解析
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            String data = object.getString("data");
            // getIntValue gives 0 when "type" is missing, so such messages fall to the default
            // branch unless a known type equals 0.
            switch (object.getIntValue("type")) {
                case CustomAttachmentType.BlagGift:
                    return new BlagGiftAttachment(data);
                case CustomAttachmentType.ReceiveMatch:
                    return new ReceiveMatchAttachment(data);
                // Unknown types give null, meaning the attachment is not decoded into a custom
                // class.
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
