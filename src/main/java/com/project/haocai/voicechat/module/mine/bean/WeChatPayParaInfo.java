/*
 * Carries the seven values that PayWayDialogFragment copies one-to-one into a WeChat PayReq (appid
 * to appId, package to packageValue, and so on) before sending it through the WeChat API.
 */
package com.project.haocai.voicechat.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 调起微信支付的参数
 */
public class WeChatPayParaInfo {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The Java field cannot be called package because that is a keyword, so the JSON key "package"
     * is mapped onto this field by the annotations on its accessors.
     */
    private String newPackage; // package
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * The annotation is on both the getter and the setter so that fastjson uses the key "package"
     * both when parsing and when serializing; leaving one off would break that direction.
     */
    @JSONField(name = "package")
    public String getNewPackage() {
        return newPackage;
    }

    @JSONField(name = "package")
    public void setNewPackage(String newPackage) {
        this.newPackage = newPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
