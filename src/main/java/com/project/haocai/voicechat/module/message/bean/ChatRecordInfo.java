/*
 * One entry of the call history: the other user's id, name, avatar, Yunxin account id and sex, the
 * call direction, the audio or video kind, a start time, a time description string and the
 * diamonds it cost. All fields are plain values with getters and setters, and nothing is parsed or
 * checked here.
 */
package com.project.haocai.voicechat.module.message.bean;

/**
 * 通话记录
 */
public class ChatRecordInfo {

    private int uid;
    private String name;
    private String avatar;
    private String yunxinAccid;
    private int sex;
    //1:呼出 其他:呼入
    private int type;
    //audio:语音 video:视频
    private String audioVideo;
    private String lastTimeDesc;
    private String startTime;
    /**
     * Diamonds charged for the call as a whole number.
     */
    private int costDiamond;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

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

    /**
     * Returns the raw code. Only 1 means outgoing, so any other value, including the unset 0, must
     * be treated as incoming.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Compare with the strings audio and video; null or any other text matches neither.
     */
    public String getAudioVideo() {
        return audioVideo;
    }

    public void setAudioVideo(String audioVideo) {
        this.audioVideo = audioVideo;
    }

    public String getLastTimeDesc() {
        return lastTimeDesc;
    }

    public void setLastTimeDesc(String lastTimeDesc) {
        this.lastTimeDesc = lastTimeDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getCostDiamond() {
        return costDiamond;
    }

    public void setCostDiamond(int costDiamond) {
        this.costDiamond = costDiamond;
    }
}
