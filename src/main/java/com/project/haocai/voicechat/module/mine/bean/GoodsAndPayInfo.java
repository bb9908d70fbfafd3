/*
 * Bundles a list of goods with two pay-info objects; all three fields are null until set, and the
 * setters store the given references as-is.
 */
package com.project.haocai.voicechat.module.mine.bean;

import java.util.List;

public class GoodsAndPayInfo {

    /**
     * Not initialised, so getGoods returns null rather than an empty list if it was never set.
     */
    private List<GoodsInfo> goods;

    private GoodsAlipayInfo alipay;

    private GoodsWxpayInfo wxpay;

    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsInfo> goods) {
        this.goods = goods;
    }

    public GoodsAlipayInfo getAlipay() {
        return alipay;
    }

    public void setAlipay(GoodsAlipayInfo alipay) {
        this.alipay = alipay;
    }

    public GoodsWxpayInfo getWxpay() {
        return wxpay;
    }

    public void setWxpay(GoodsWxpayInfo wxpay) {
        this.wxpay = wxpay;
    }
}
