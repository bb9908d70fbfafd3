/*
 * Holds one user's summary as used in list pages: identity, avatar, age, level, location text,
 * online state, VIP flag, diamond and coin counts, and which detail page to open. It implements
 * Serializable, so a whole instance can travel in an Intent or Bundle extra; with no
 * serialVersionUID declared, the runtime derives one from the class shape, so adding or removing a
 * field changes it.
 */
package com.sylavex.lib.bean;

import java.io.Serializable;

/**
 * 用户列表（推荐、附近、暖心）中的用户基础信息
 */
public class UserBaseInfo implements Serializable {

    private int id;
    private String name;
    //1 女 2 男
    private int sex;
    private String avatar;
    private String yunxinAccid;
    private int age;
    private int level;
    /**
     * A location description string; no coordinates are kept.
     */
    private String geoDesc;
    //1 在线 2 忙碌 3 离线
    private int appStatus;
    /**
     * VIP state is an int flag rather than a boolean, matching the int isVip that UserInfoManager
     * stores.
     */
    private int isVip;
    /**
     * Diamond and coin balances are plain ints with no lower bound enforced here.
     */
    private int diamondNum;
    private int coinNum;
    //1 资料详情页 2 视频详情页
    private int detailPageType;
    private String shortDesc;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGeoDesc() {
        return geoDesc;
    }

    public void setGeoDesc(String geoDesc) {
        this.geoDesc = geoDesc;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getDetailPageType() {
        return detailPageType;
    }

    public void setDetailPageType(int detailPageType) {
        this.detailPageType = detailPageType;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
}
