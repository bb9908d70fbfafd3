/*
 * Describes one purchasable item of the kinds listed: id, name, paid and original price, VIP daily
 * price, description, tag and a default-selected flag. Prices are kept as strings, so display code
 * can show them unchanged, but any calculation must parse them first. The class only stores values
 * and performs no checks.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 商品信息（聊币、钻石、VIP）
 */
public class GoodsInfo {

    private int id; // 商品id
    private String name; // 商品名称
    private String realAmount; // 实付金额
    private String originAmount; // 原价
    private String pricePerDay; // VIP 每天价格
    /**
     * For diamond goods a reader must split this text on the plus sign to get the two parts.
     */
    private String descri; // 描述，钻石为 "a+b"
    private String tag; // 标签
    /**
     * Only 1 marks the default item; 0, which is also the unset value, and any other number mean
     * not preselected.
     */
    private int isDefault; // 是否默认选中 1：是

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public void setPricePerDay(String pricePerDay) {
        this.pricePerDay = pricePerDay;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
