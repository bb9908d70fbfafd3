/*
 * Serializable data holder for one feed item, so it can be put in an Intent or Bundle. Besides the
 * author fields, it carries a list of image strings and a nested VideoBean, and type marks which
 * applies, with 1 meaning images. The like count and liked flag are held as strings.
 */
package com.project.haocai.voicechat.module.discovery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态列表项
 */
public class DynamicListBean implements Serializable {

    private int id;
    private int uid;
    private String uname;
    private String avatar;
    /**
     * Messaging account id, kept apart from the numeric uid.
     */
    private String yunxinAccid;
    private int sex;
    private int age;
    private String title;
    //类型为1表示为图片
    private int type;
    /**
     * No default list, so this may be null; check it before iterating.
     */
    private List<String> images;
    /**
     * Null unless set; check it before reading the url.
     */
    private VideoBean video;
    /**
     * Held as a string; convert it before doing arithmetic.
     */
    private String zanNum;
    /**
     * Liked flag, also held as a string; its allowed values are not defined in this class.
     */
    private String isZan;
    /**
     * Creation time kept as a string; no format is enforced here.
     */
    private String createdTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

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

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the caller's list directly, without copying.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Nested video info, holding the playback url and the first-frame image url; it must also be
     * Serializable, or serializing the outer bean fails.
     */
    public static class VideoBean implements Serializable {
        private String url;
        private String firstFrameUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFirstFrameUrl() {
            return firstFrameUrl;
        }

        public void setFirstFrameUrl(String firstFrameUrl) {
            this.firstFrameUrl = firstFrameUrl;
        }
    }
}
