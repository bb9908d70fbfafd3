/*
 * Data holder for the content of a custom system notice that carries a match invitation: the
 * sender's Yunxin account id, name and avatar, the voice and video call costs as ints, and a
 * nested video record. Every member is a plain getter or setter, and nothing is validated. Unset
 * costs read as 0 and an unset video stays null.
 */
package com.project.haocai.voicechat.module.home.recommend.bean;

/**
 * 匹配邀请的自定义系统通知内容
 */
public class CustomSystemNoticeInfo {

    /**
     * Sender's Yunxin account id, kept exactly as the string the notice carries.
     */
    private String fromYunxinAccid;
    private String fromUserName;
    private String fromUserAvatar;
    /**
     * Costs are whole numbers; a notice that omits one leaves it at the int default of 0.
     */
    private int voiceChatCost;
    private int videoChatCost;
    private VideoInfoBean videoInfo;

    public String getFromYunxinAccid() {
        return fromYunxinAccid;
    }

    public void setFromYunxinAccid(String fromYunxinAccid) {
        this.fromYunxinAccid = fromYunxinAccid;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public int getVoiceChatCost() {
        return voiceChatCost;
    }

    public void setVoiceChatCost(int voiceChatCost) {
        this.voiceChatCost = voiceChatCost;
    }

    public int getVideoChatCost() {
        return videoChatCost;
    }

    public void setVideoChatCost(int videoChatCost) {
        this.videoChatCost = videoChatCost;
    }

    /**
     * Returns null when no video was set, so callers must check before reading url or
     * firstFrameUrl.
     */
    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Video attached to the invitation: the playable address plus the address of its first frame
     * image.
     */
    public static class VideoInfoBean {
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
