/*
 * Holds one user's profile, balances, status flags and social counters as plain fields filled
 * through setters. Every int field defaults to 0, so a missing value reads as 0. An unset sex
 * reads as 0, and each documented 0/1 flag reads as its 0 case, such as not VIP and not banned. No
 * getter or setter validates ranges, converts units or copies the two lists.
 */
package com.project.haocai.voicechat.module.mine.bean;

import java.util.List;

public class MineUserInfo {

    /**
     * id is a String while uid is an int; they are stored independently, and nothing here keeps
     * them consistent.
     */
    private String id;
    private int uid;
    private String name;//用户名
    /**
     * Any int is stored unchanged, including values outside 0 and 1.
     */
    private int sex;//性别 0：男 1：女
    private String avatar;//头像
    private String yunxinAccid;//云信accid
    /**
     * Int flag; like the other 0/1 fields, it accepts any value.
     */
    private int realTaAuth;//真实男人认证 0：未认证 1：已认证

    private int appStatus;//app状态
    private int isAnchor;//是否主播 0:否 1：是 主播  可主动打招呼
    /**
     * Int coin cost; nothing here checks that it lies within voiceChatCostRange.
     */
    private int voiceChatCost;//语音聊天金币花费
    private int level;//用户等级
    private int charmNum;//魅力值
    private int heroNum;//英雄值
    private int isVip;//是否vip 0：否 1：是
    /**
     * diamondNum and coinNum are separate ints; setting one never changes the other, and negative
     * values are stored unchanged.
     */
    private int diamondNum;//钻石数量
    private int coinNum;//当前金币数
    private int isDisableFreeChat;//是否禁用自由聊天 0：否 1：是
    private int isDisableYunxin;//是否禁用云信 0：否 1：是
    private int isBanPhoneDeviceId;//是否禁用该手机设备id 0：否 1：是
    /**
     * Gift totals are ints that start at 0 and change only through their setters.
     */
    private int receiveGiftNum;//收到礼物总数
    private int giveGiftNum;//赠出礼物总数
    /**
     * Stored as a double, unlike the int counts around it; it defaults to 0.0 when never set.
     */
    private double diamondWithdrawRate;//钻石提现汇率
    /**
     * A String, not a number, so comparing it with the current time requires parsing first; it is
     * null when never set.
     */
    private String vipLimitTime;//vip截止日期时间戳
    private int phoneAuth;//是否手机认证
    /**
     * The like and view counters are independent ints; bothwayLikeNum is stored as given, not
     * computed from likeMeNum or myLikeNum.
     */
    private int likeMeNum; // 喜欢我的人数
    private int myLikeNum; // 我喜欢的人数
    private int bothwayLikeNum; // 互相喜欢的人数
    private int viewNum; // 我浏览的人数
    private int viewedNum; // 浏览我的人数
    /**
     * Plain int; it defaults to 0 when the value was never set.
     */
    private int isGuideToBindPhone; // 是否强制引导到手机绑定页面
    /**
     * Null until set; setPhotos keeps the caller's list reference, so later changes to that list
     * show through getPhotos.
     */
    private List<String> photos;
    /**
     * Holds whatever list is given, with no checks on length, order or null elements; it is null
     * until set.
     */
    private List<Integer> voiceChatCostRange; //语音聊天金币花费区间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public int getRealTaAuth() {
        return realTaAuth;
    }

    public void setRealTaAuth(int realTaAuth) {
        this.realTaAuth = realTaAuth;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getVoiceChatCost() {
        return voiceChatCost;
    }

    public void setVoiceChatCost(int voiceChatCost) {
        this.voiceChatCost = voiceChatCost;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCharmNum() {
        return charmNum;
    }

    public void setCharmNum(int charmNum) {
        this.charmNum = charmNum;
    }

    public int getHeroNum() {
        return heroNum;
    }

    public void setHeroNum(int heroNum) {
        this.heroNum = heroNum;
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

    /**
     * Returns the stored balance as-is; nothing here recalculates it after spending, so it changes
     * only through setCoinNum.
     */
    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getIsDisableFreeChat() {
        return isDisableFreeChat;
    }

    public void setIsDisableFreeChat(int isDisableFreeChat) {
        this.isDisableFreeChat = isDisableFreeChat;
    }

    public int getIsDisableYunxin() {
        return isDisableYunxin;
    }

    public void setIsDisableYunxin(int isDisableYunxin) {
        this.isDisableYunxin = isDisableYunxin;
    }

    public int getIsBanPhoneDeviceId() {
        return isBanPhoneDeviceId;
    }

    public void setIsBanPhoneDeviceId(int isBanPhoneDeviceId) {
        this.isBanPhoneDeviceId = isBanPhoneDeviceId;
    }

    public int getReceiveGiftNum() {
        return receiveGiftNum;
    }

    public void setReceiveGiftNum(int receiveGiftNum) {
        this.receiveGiftNum = receiveGiftNum;
    }

    public int getGiveGiftNum() {
        return giveGiftNum;
    }

    public void setGiveGiftNum(int giveGiftNum) {
        this.giveGiftNum = giveGiftNum;
    }

    public double getDiamondWithdrawRate() {
        return diamondWithdrawRate;
    }

    public void setDiamondWithdrawRate(double diamondWithdrawRate) {
        this.diamondWithdrawRate = diamondWithdrawRate;
    }

    public String getVipLimitTime() {
        return vipLimitTime;
    }

    public void setVipLimitTime(String vipLimitTime) {
        this.vipLimitTime = vipLimitTime;
    }

    public int getPhoneAuth() {
        return phoneAuth;
    }

    public void setPhoneAuth(int phoneAuth) {
        this.phoneAuth = phoneAuth;
    }

    public int getLikeMeNum() {
        return likeMeNum;
    }

    public void setLikeMeNum(int likeMeNum) {
        this.likeMeNum = likeMeNum;
    }

    public int getMyLikeNum() {
        return myLikeNum;
    }

    public void setMyLikeNum(int myLikeNum) {
        this.myLikeNum = myLikeNum;
    }

    public int getBothwayLikeNum() {
        return bothwayLikeNum;
    }

    public void setBothwayLikeNum(int bothwayLikeNum) {
        this.bothwayLikeNum = bothwayLikeNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getViewedNum() {
        return viewedNum;
    }

    public void setViewedNum(int viewedNum) {
        this.viewedNum = viewedNum;
    }

    public int getIsGuideToBindPhone() {
        return isGuideToBindPhone;
    }

    public void setIsGuideToBindPhone(int isGuideToBindPhone) {
        this.isGuideToBindPhone = isGuideToBindPhone;
    }

    /**
     * Returns the stored reference, or null if setPhotos was never called.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this bean.
     */
    public List<Integer> getVoiceChatCostRange() {
        return voiceChatCostRange;
    }

    public void setVoiceChatCostRange(List<Integer> voiceChatCostRange) {
        this.voiceChatCostRange = voiceChatCostRange;
    }
}
