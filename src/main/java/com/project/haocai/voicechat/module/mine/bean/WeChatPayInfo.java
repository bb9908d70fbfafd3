/*
 * Holds the server's reply to a WeChat Pay order request: its order id, a payment type and the
 * parameters that launch WeChat Pay. PayWayDialogFragment stores the order id and launches payment
 * only when the type is "app".
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 微信支付下单信息
 */
public class WeChatPayInfo {

    /**
     * Saved through UserInfoManager when the order is created, so the order can be identified
     * after WeChat returns.
     */
    private String payId; // 服务端订单号
    private String type; // 支付类型 app
    private WeChatPayParaInfo params; // 调起微信支付的参数

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public WeChatPayParaInfo getParams() {
        return params;
    }

    public void setParams(WeChatPayParaInfo params) {
        this.params = params;
    }
}
