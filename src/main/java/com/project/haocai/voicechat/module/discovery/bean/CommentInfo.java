/*
 * Plain data holder for one post comment: the commenter's name, avatar string and text, each with
 * a getter and a setter.
 */
package com.project.haocai.voicechat.module.discovery.bean;

/**
 * 动态评论
 */
public class CommentInfo {

    private String uname;
    private String avatar;
    private String content;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
