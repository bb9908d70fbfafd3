/*
 * Mutable holder for the facts of one channel login that LoginReporter turns into JSON. Two
 * accessors translate values rather than passing them through: the QoS getter returns a name, and
 * the result setter stores a normalised code.
 */
package com.netease.nrtc.reporter.login;

public class LoginInfo {

    private String uid;
    private String cid;
    private boolean meetingMode; // 会议模式
    private boolean audioRecord; // 是否参与音频录制
    private boolean videoRecord; // 是否参与视频录制
    private int recordType; // 录制类型
    private boolean hostSpeaker; // 是否开启扬声器
    private String serverIp; // 加入频道地址
    private int qosAlgorithm; // QoS算法。0 是GCC, 其他是BBR
    private int result; // 登录结果

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isMeetingMode() {
        return meetingMode;
    }

    public void setMeetingMode(boolean meetingMode) {
        this.meetingMode = meetingMode;
    }

    public boolean isAudioRecord() {
        return audioRecord;
    }

    public void setAudioRecord(boolean audioRecord) {
        this.audioRecord = audioRecord;
    }

    public boolean isVideoRecord() {
        return videoRecord;
    }

    public void setVideoRecord(boolean videoRecord) {
        this.videoRecord = videoRecord;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public boolean isHostSpeaker() {
        return hostSpeaker;
    }

    public void setHostSpeaker(boolean hostSpeaker) {
        this.hostSpeaker = hostSpeaker;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * An unset field defaults to 0, so this returns "GCC" until setQosAlgorithm is called.
     */
    public String getQosAlgorithm() {
        if (qosAlgorithm == 0) {
            return "GCC";
        }
        return "BBR";
    }

    public void setQosAlgorithm(int qosAlgorithm) {
        this.qosAlgorithm = qosAlgorithm;
    }

    public int getResult() {
        return result;
    }

    /**
     * Maps the raw code: 200 becomes 0, 101 becomes -1, and anything else (for example 500)
     * becomes -2. Before any call, getResult returns the default 0, the same value as a 200.
     */
    public void setResult(int result) {
        if (result == 200) {
            this.result = 0;
        } else if (result == 101) {
            this.result = -1;
        } else {
            this.result = -2;
        }
    }
}
