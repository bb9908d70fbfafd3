/*
 * Holds start-up settings as plain fields, each reached only through a getter and setter with no
 * checks, conversion or defaults beyond Java's own, so an unset String reads null, an int reads 0
 * and a boolean reads false. Two flags, auditing and show-video-chat, each have two getter names
 * and two setter names that read and write one shared field, so either spelling gives the same
 * value. Instances share no state, and the calls need no particular order.
 */
package com.sylavex.lib.bean;

public class InitInfo  {

    private String IMEI;
    /**
     * Kept as an int rather than a boolean, so any number the setter receives is stored as is;
     * when never set it reads 0.
     */
    private int clearMessageList;
    /**
     * Stored as a single String; this class does no splitting into separate ids.
     */
    private String clearMessageYunxinAccids;
    private String commonServiceAccid;
    /**
     * An int, not a boolean, unlike the boolean is-prefixed fields below; it reads 0 until set.
     */
    private int isAnchor;
    private int sex;
    /**
     * Backs both isIsAuditing/setIsAuditing and isAuditing/setAuditing, so a value written through
     * one pair is what the other pair returns.
     */
    private boolean isAuditing;
    /**
     * Likewise backs two accessor pairs, isIsShowVideoChat/setIsShowVideoChat and
     * isShowVideoChat/setShowVideoChat.
     */
    private boolean isShowVideoChat;
    private boolean isPush;
    private boolean showGoodsPortal;
    private String noticeServiceAccid;
    private String phoneService;
    private String qqService;
    private String serviceDesc;
    private String weixinService;

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getQqService() {
        return qqService;
    }

    public void setQqService(String qqService) {
        this.qqService = qqService;
    }

    public String getWeixinService() {
        return weixinService;
    }

    public void setWeixinService(String weixinService) {
        this.weixinService = weixinService;
    }

    public String getPhoneService() {
        return phoneService;
    }

    public void setPhoneService(String phoneService) {
        this.phoneService = phoneService;
    }

    public String getCommonServiceAccid() {
        return commonServiceAccid;
    }

    public void setCommonServiceAccid(String commonServiceAccid) {
        this.commonServiceAccid = commonServiceAccid;
    }

    public String getNoticeServiceAccid() {
        return noticeServiceAccid;
    }

    public void setNoticeServiceAccid(String noticeServiceAccid) {
        this.noticeServiceAccid = noticeServiceAccid;
    }

    public boolean isIsAuditing() {
        return isAuditing;
    }

    public void setIsAuditing(boolean isAuditing) {
        this.isAuditing = isAuditing;
    }

    public boolean isIsShowVideoChat() {
        return isShowVideoChat;
    }

    public void setIsShowVideoChat(boolean isShowVideoChat) {
        this.isShowVideoChat = isShowVideoChat;
    }

    public int getClearMessageList() {
        return clearMessageList;
    }

    public void setClearMessageList(int clearMessageList) {
        this.clearMessageList = clearMessageList;
    }

    public String getClearMessageYunxinAccids() {
        return clearMessageYunxinAccids;
    }

    public void setClearMessageYunxinAccids(String clearMessageYunxinAccids) {
        this.clearMessageYunxinAccids = clearMessageYunxinAccids;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isAuditing() {
        return isAuditing;
    }

    /**
     * Assigns the field without this because the parameter name differs from it; the effect is the
     * same as setIsAuditing.
     */
    public void setAuditing(boolean auditing) {
        isAuditing = auditing;
    }

    public boolean isShowVideoChat() {
        return isShowVideoChat;
    }

    /**
     * Same field as setIsShowVideoChat writes, so the last call through either name wins.
     */
    public void setShowVideoChat(boolean showVideoChat) {
        isShowVideoChat = showVideoChat;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public boolean isShowGoodsPortal() {
        return showGoodsPortal;
    }

    public void setShowGoodsPortal(boolean showGoodsPortal) {
        this.showGoodsPortal = showGoodsPortal;
    }
}
