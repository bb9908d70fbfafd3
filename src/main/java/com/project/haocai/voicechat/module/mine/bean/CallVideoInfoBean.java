/*
 * Holds a video URL and the URL of its first frame as plain strings, both null until set and
 * stored without validation.
 */
package com.project.haocai.voicechat.module.mine.bean;

public class CallVideoInfoBean {

    private String firstFrameUrl;
    private String url;

    public String getFirstFrameUrl() {
        return firstFrameUrl;
    }

    public void setFirstFrameUrl(String firstFrameUrl) {
        this.firstFrameUrl = firstFrameUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
