/*
 * Data holder for one tribe post: author name and avatar, text, tags and comments. Both lists
 * start empty rather than null. setComments copies its argument into a new ArrayList and turns
 * null into an empty list, so the stored comments can always be appended to.
 */
package com.project.haocai.voicechat.module.audit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落动态
 */
public class DynamicsListInfo {

    private String name;
    private String avatar;
    private String content;
    private List<String> tags = new ArrayList<>();
    private List<CommentsBean> comments = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Returns the stored list itself, so a caller's changes alter this object.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Unlike setComments, stores the caller's list as is, including null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Returns the live list, so adding a comment here updates the post directly.
     */
    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        // 评论会被追加，保持列表可修改
        this.comments = comments == null ? new ArrayList<CommentsBean>() : new ArrayList<>(comments);
    }

    /**
     * One comment: author name and text; the no-arg constructor leaves both null.
     */
    public static class CommentsBean {
        private String name;
        private String content;

        public CommentsBean() {
        }

        public CommentsBean(String name, String content) {
            this.name = name;
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
