/*
 * Holds two strings for an Alipay payment; both stay null until their setters run, and neither
 * setter checks or trims the value.
 */
package com.project.haocai.voicechat.module.mine.bean;

public class AlipayInfo {

    private String payId; // 商品id

    private String payString; // 关联ID（业务单据号），即三方单号

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayString() {
        return payString;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }
}
