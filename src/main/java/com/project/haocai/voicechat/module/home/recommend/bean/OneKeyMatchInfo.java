/*
 * Result of a one-key match request, holding only how many users the match was sent to; unset it
 * reads as 0.
 */
package com.project.haocai.voicechat.module.home.recommend.bean;

/**
 * 一键匹配结果
 */
public class OneKeyMatchInfo {

    //已发送匹配的人数
    private int sendedCount;

    public int getSendedCount() {
        return sendedCount;
    }

    public void setSendedCount(int sendedCount) {
        this.sendedCount = sendedCount;
    }
}
