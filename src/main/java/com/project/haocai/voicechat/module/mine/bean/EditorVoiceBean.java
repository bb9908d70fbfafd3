/*
 * Describes one uploaded private voice clip: its address, size, duration in seconds, md5 digest
 * and file extension, all held as strings.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 缘分助手私密语音
 */
public class EditorVoiceBean {

    private String url;
    private String size;
    /**
     * Held as a string, so callers must parse it before doing any arithmetic on the duration.
     */
    private String dur; // 时长（秒）
    private String md5;
    private String ext;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
