/*
 * Holds another user's profile, balances and like status, plus when the relation was recorded.
 * Values arrive only through setters and are returned unchanged. The three like flags are booleans
 * that default to false, while isVip is an int that defaults to 0.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 关联用户信息
 */
public class RelatedUserInfo {

    private int id;
    private String name;//用户名
    private int sex;//性别 0：男 1：女
    private String avatar;//头像
    private String yunxinAccid;//云信accid
    private String coverPic;//背景图片
    private String shortDesc;//简介
    private int coinNum;//当前金币数
    private int diamondNum;//钻石数量
    /**
     * Held as an int here, so it defaults to 0 when unset and needs no parsing.
     */
    private int vipLimitTime;//vip截止日期时间戳
    private boolean isLike; // 是否喜欢对方
    private boolean isLiked; // 是否被对方喜欢
    /**
     * Stored as given and not derived from isLike and isLiked, so all three can disagree if they
     * are set separately.
     */
    private boolean isLikeBothway; // 我与对方是否互相喜欢
    /**
     * Held as a String despite the int-timestamp description, so numeric use requires parsing; it
     * is null when unset.
     */
    private String relatedTimeInt; // 关联时间，int时间戳
    private String relatedTime; // 关联时间
    /**
     * An int flag beside vipLimitTime; the two are set independently, and nothing keeps them
     * consistent.
     */
    private int isVip; // 是否vip

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns null if setAvatar was never called.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getVipLimitTime() {
        return vipLimitTime;
    }

    public void setVipLimitTime(int vipLimitTime) {
        this.vipLimitTime = vipLimitTime;
    }

    /**
     * The getter names repeat the "is" prefix of the fields, giving isIsLike, isIsLiked and
     * isIsLikeBothway; renaming them changes the property names that JavaBeans-style tools derive.
     */
    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isIsLikeBothway() {
        return isLikeBothway;
    }

    public void setIsLikeBothway(boolean isLikeBothway) {
        this.isLikeBothway = isLikeBothway;
    }

    public String getRelatedTimeInt() {
        return relatedTimeInt;
    }

    public void setRelatedTimeInt(String relatedTimeInt) {
        this.relatedTimeInt = relatedTimeInt;
    }

    public String getRelatedTime() {
        return relatedTime;
    }

    public void setRelatedTime(String relatedTime) {
        this.relatedTime = relatedTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
