/*
 * Carries three coin costs read from app data; each getter returns exactly what the matching
 * setter stored, or null if it was never set.
 */
package com.project.haocai.voicechat.module.mine.bean;

public class AppDataBean {

    /**
     * Costs are kept as strings, so callers must parse them to numbers and handle null or
     * non-numeric text themselves.
     */
    private String textChatCost; // 文字沟通花费金币数
    private String viewQqOrWxCost; // 查看QQ，微信扣除金币数
    private String viewPhoneCost; // 查看手机号扣除金币

    public String getTextChatCost() {
        return textChatCost;
    }

    public void setTextChatCost(String textChatCost) {
        this.textChatCost = textChatCost;
    }

    public String getViewQqOrWxCost() {
        return viewQqOrWxCost;
    }

    public void setViewQqOrWxCost(String viewQqOrWxCost) {
        this.viewQqOrWxCost = viewQqOrWxCost;
    }

    public String getViewPhoneCost() {
        return viewPhoneCost;
    }

    public void setViewPhoneCost(String viewPhoneCost) {
        this.viewPhoneCost = viewPhoneCost;
    }
}
