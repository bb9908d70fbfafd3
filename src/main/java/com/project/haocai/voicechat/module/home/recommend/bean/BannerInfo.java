/*
 * Data holder for one banner: a cover picture address and a target url, both plain strings with
 * getters and setters and no checks.
 */
package com.project.haocai.voicechat.module.home.recommend.bean;

/**
 * banner广告信息
 */
public class BannerInfo {

    private String coverPic;
    private String url;

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
