/*
 * Holds the full profile of another user for a detail page: basic fields, tags, photo urls, gifts
 * given and received as GiftsInfo items, an optional video in the nested VideoInfoBean, and three
 * paid contact channels. Each channel has an int bought flag, a coin price and the contact string,
 * which starts as "" rather than null. It is not Serializable, unlike UserBaseInfo, so it cannot
 * go into an Intent extra as a whole.
 */
package com.sylavex.lib.bean;

import java.util.List;

/**
 * ta的详情信息
 */
public class UserDetailInfo {

    private int id;
    private String name;
    private String avatar;
    private int level;
    private int age;
    private String city;
    private int isVip;
    /**
     * The getter is isIsLike; by the JavaBeans naming rule a boolean getter's property name is
     * what follows its is prefix, so tools that map by getters see isLike, and renaming the getter
     * to isLike would make that name like.
     */
    private boolean isLike;
    /**
     * The list fields are null until set, not empty, so callers must check before iterating.
     */
    private List<String> tags;
    /**
     * Gift lists reuse GiftsInfo, whose selected flag stays false unless set locally.
     */
    private List<GiftsInfo> giveGifts;
    private List<GiftsInfo> receiveGifts;
    private String yunxinAccid;
    /**
     * Null when no video is set; read the url through getVideoInfo().getUrl() only after a null
     * check.
     */
    private VideoInfoBean videoInfo;
    private String shortDesc;
    private List<String> photos;
    //联系方式，是否已购买、花费的聊币
    private int isBuywx;
    /**
     * Price in coins for the WeChat contact; qqCoinNum and phoneCoinNum below do the same for the
     * other two channels.
     */
    private int wxCoinNum;
    /**
     * Starting as "" means getWeixin, getQq and getPhone return an empty string, not null, on an
     * object whose setter never ran; setting null explicitly still stores null.
     */
    private String weixin = "";
    private int isBuyqq;
    private int qqCoinNum;
    private String qq = "";
    private int isBuyphone;
    private int phoneCoinNum;
    private String phone = "";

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<GiftsInfo> getGiveGifts() {
        return giveGifts;
    }

    public void setGiveGifts(List<GiftsInfo> giveGifts) {
        this.giveGifts = giveGifts;
    }

    public List<GiftsInfo> getReceiveGifts() {
        return receiveGifts;
    }

    public void setReceiveGifts(List<GiftsInfo> receiveGifts) {
        this.receiveGifts = receiveGifts;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public int getIsBuywx() {
        return isBuywx;
    }

    public void setIsBuywx(int isBuywx) {
        this.isBuywx = isBuywx;
    }

    public int getWxCoinNum() {
        return wxCoinNum;
    }

    public void setWxCoinNum(int wxCoinNum) {
        this.wxCoinNum = wxCoinNum;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public int getIsBuyqq() {
        return isBuyqq;
    }

    public void setIsBuyqq(int isBuyqq) {
        this.isBuyqq = isBuyqq;
    }

    public int getQqCoinNum() {
        return qqCoinNum;
    }

    public void setQqCoinNum(int qqCoinNum) {
        this.qqCoinNum = qqCoinNum;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getIsBuyphone() {
        return isBuyphone;
    }

    public void setIsBuyphone(int isBuyphone) {
        this.isBuyphone = isBuyphone;
    }

    public int getPhoneCoinNum() {
        return phoneCoinNum;
    }

    public void setPhoneCoinNum(int phoneCoinNum) {
        this.phoneCoinNum = phoneCoinNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static class VideoInfoBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
