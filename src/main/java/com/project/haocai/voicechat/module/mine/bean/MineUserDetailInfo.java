/*
 * Holds the current user's own profile for editing and display: avatar, name, sex, birthday,
 * contact fields, province and city, a tag list, a signature and the received gifts. Each gift has
 * an icon, a count, a unit diamond price and a flag for whether it was turned into diamonds. All
 * members are plain getters and setters. The lists are stored and returned as the same references
 * and stay null until set.
 */
package com.project.haocai.voicechat.module.mine.bean;

import java.util.List;

/**
 * 自己的详细资料（编辑资料、收到的礼物）
 */
public class MineUserDetailInfo {

    private String avatar; // 头像
    private String name; // 昵称
    /**
     * An int, so an unset value reads as 0, the male code.
     */
    private int sex; // 性别 0：男 1：女
    /**
     * Kept as text; it must be parsed with the yyyy-MM-dd pattern before any date math.
     */
    private String birthday; // 生日 yyyy-MM-dd
    private String weixin;
    private String qq;
    private String phone;
    private String province;
    private String city;
    private List<String> tags; // 标签
    private String shortDesc; // 个性签名
    private List<ReceiveGiftsBean> receiveGifts; // 收到的礼物

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public List<ReceiveGiftsBean> getReceiveGifts() {
        return receiveGifts;
    }

    public void setReceiveGifts(List<ReceiveGiftsBean> receiveGifts) {
        this.receiveGifts = receiveGifts;
    }

    /**
     * Multiplying num by diamondCost gives the diamonds for one entry; for example, 3 gifts at 10
     * give 30. Both are ints, so very large products can overflow.
     */
    public static class ReceiveGiftsBean {

        private String icon; // 礼物图标
        private int num; // 数量
        private int diamondCost; // 单价钻石数
        /**
         * Only 1 means exchanged; the unset 0 means not yet.
         */
        private int isTransToDiamond; // 是否已兑换成钻石 0：否 1：是

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getDiamondCost() {
            return diamondCost;
        }

        public void setDiamondCost(int diamondCost) {
            this.diamondCost = diamondCost;
        }

        public int getIsTransToDiamond() {
            return isTransToDiamond;
        }

        public void setIsTransToDiamond(int isTransToDiamond) {
            this.isTransToDiamond = isTransToDiamond;
        }
    }
}
