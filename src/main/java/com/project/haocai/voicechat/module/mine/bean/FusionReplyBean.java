/*
 * One auto-reply entry, made of a type tag plus its content; nothing checks that the type is one
 * of the listed values.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * Describe:   (融合消息自动回复的一条：text / image / audio / videoChat)
 */

public class FusionReplyBean {

    private String type;//类型 text image audio videoChat
    private String content;//内容，图片和语音为 json

    /**
     * The empty constructor leaves both fields null, while the two-argument one sets type and
     * content together.
     */
    public FusionReplyBean() {
    }

    public FusionReplyBean(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
