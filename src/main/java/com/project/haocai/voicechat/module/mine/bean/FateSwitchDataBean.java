/*
 * Holds one user's settings for message helpers, greeting senders and auto-reply as int flags and
 * codes, plus two record timestamps. Every int defaults to 0, so a bean whose values were never
 * set reads each documented on/off switch as off. The getters and setters only store and return
 * values. Nothing checks that a switch is 0 or 1 or that a code is in range.
 */
package com.project.haocai.voicechat.module.mine.bean;

public class FateSwitchDataBean {

    private int id;
    private int uid;
    /**
     * Defaults to 0, so a bean built without this value reports the helper as off.
     */
    private int onlineMessageHelper; //实时消息助手开关 -> 0关 1开
    private int offlineMessageHelper; //离线消息助手开关 -> 0关 1开
    private int textSender; // 文本搭讪，开关 -> 0关 1开
    private int imageSender; // 图片搭讪 ,开关 -> 0关 1开
    private int audioSender;// 语音搭讪 ,开关 -> 0关 1开
    private int videoSender; // 视频搭讪 ,开关 -> 0关 1开
    /**
     * No value meanings are given here; the field is a plain int and any number is accepted.
     */
    private int askSender; // 第一次搭讪问答
    private int autoReplySender; // 自动回复
    /**
     * Stored as a bare int code; unlike autoReplySenderSource below, its values have no documented
     * mapping in this class.
     */
    private int textSenderSource; // 文本搭讪文案库来源
    private int autoReplySenderSource; // 设置自动回复文案库来源 0机器人 1人
    /**
     * An unset bean reads 0 here, which by the listed codes means messages from everyone are
     * accepted.
     */
    private int receiveMessage; // 接受对方消息 0：全部接受、1：仅同性、2：仅异性
    /**
     * Kept as an int rather than a boolean, so callers test a number, not true or false.
     */
    private int isAutoLike; // 是否自动喜欢对方
    /**
     * Both timestamps are kept as unparsed strings and are null until set.
     */
    private String createdTime;
    private String updatedTime;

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

    public int getOnlineMessageHelper() {
        return onlineMessageHelper;
    }

    public void setOnlineMessageHelper(int onlineMessageHelper) {
        this.onlineMessageHelper = onlineMessageHelper;
    }

    public int getOfflineMessageHelper() {
        return offlineMessageHelper;
    }

    public void setOfflineMessageHelper(int offlineMessageHelper) {
        this.offlineMessageHelper = offlineMessageHelper;
    }

    public int getTextSender() {
        return textSender;
    }

    public void setTextSender(int textSender) {
        this.textSender = textSender;
    }

    public int getImageSender() {
        return imageSender;
    }

    public void setImageSender(int imageSender) {
        this.imageSender = imageSender;
    }

    public int getAudioSender() {
        return audioSender;
    }

    public void setAudioSender(int audioSender) {
        this.audioSender = audioSender;
    }

    public int getVideoSender() {
        return videoSender;
    }

    public void setVideoSender(int videoSender) {
        this.videoSender = videoSender;
    }

    public int getAskSender() {
        return askSender;
    }

    public void setAskSender(int askSender) {
        this.askSender = askSender;
    }

    public int getAutoReplySender() {
        return autoReplySender;
    }

    public void setAutoReplySender(int autoReplySender) {
        this.autoReplySender = autoReplySender;
    }

    public int getTextSenderSource() {
        return textSenderSource;
    }

    public void setTextSenderSource(int textSenderSource) {
        this.textSenderSource = textSenderSource;
    }

    public int getAutoReplySenderSource() {
        return autoReplySenderSource;
    }

    public void setAutoReplySenderSource(int autoReplySenderSource) {
        this.autoReplySenderSource = autoReplySenderSource;
    }

    public int getReceiveMessage() {
        return receiveMessage;
    }

    public void setReceiveMessage(int receiveMessage) {
        this.receiveMessage = receiveMessage;
    }

    public int getIsAutoLike() {
        return isAutoLike;
    }

    /**
     * Accepts any int; values other than 0 and 1 are stored unchanged.
     */
    public void setIsAutoLike(int isAutoLike) {
        this.isAutoLike = isAutoLike;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
