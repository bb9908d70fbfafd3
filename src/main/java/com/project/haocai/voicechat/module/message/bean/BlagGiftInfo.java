/*
 * Content of a message that asks for a gift: the gift id, name and icon address and its price in
 * diamonds, with plain getters and setters.
 */
package com.project.haocai.voicechat.module.message.bean;

/**
 * 索要礼物消息内容
 */
public class BlagGiftInfo {

    private int giftId;
    private String giftName;
    private String giftIcon;
    /**
     * Price of the gift in diamonds as a whole number; unset it reads as 0.
     */
    private int diamondCost;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getDiamondCost() {
        return diamondCost;
    }

    public void setDiamondCost(int diamondCost) {
        this.diamondCost = diamondCost;
    }
}
