/*
 * Whether the WeChat pay option is switched on and the label to show for it; isOpen 1 means on, so
 * an unset 0 reads as off.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 微信支付方式
 */
public class GoodsWxpayInfo {

    private int isOpen; // 是否开启 1：是
    private String name; // 显示名称

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
