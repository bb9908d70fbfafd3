/*
 * Base for custom NIM message attachments: each subclass fixes an int type, and toJson writes
 * {"type":type,"data":content}, which CustomAttachParser reads back into the same subclass.
 */
package com.project.haocai.voicechat.support.nimConfig.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件：{"type":类型,"data":内容}
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;
    protected String content;

    /**
     * Package-private, so only subclasses in this package can create attachments.
     */
    CustomAttachment(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        // content is parsed back into JSON so that "data" is nested as an object rather than as an
        // escaped string; this means content must be valid JSON text. A null content writes no
        // data value, and the parser then passes null to the constructor.
        object.put("data", content == null ? null : JSON.parse(content));
        return object.toJSONString();
    }
}
