/*
 * Bundles an account's own balances and VIP fields with details of one chat partner, the
 * chat-prefixed fields. For text, voice, video and image chat it holds a boolean right, a message
 * string and an int redirect, plus cost ints per action. Every member is a plain getter and setter
 * with no validation or derived value, so an unset int reads 0, a boolean false and an object
 * null. The nested ChatVideo holds two strings and is reached through the chatVideo field. Both
 * classes implement Serializable, so fields go along when an instance is serialized, which needs
 * the list and ChatVideo held at that time to be serializable too.
 */
package com.sylavex.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping members changes it, and data serialized before such a change fails to read back with an
 * InvalidClassException.
 */
public class UserAccountInfo implements Serializable{

    /**
     * Kept as a String; this class neither parses nor compares it, so its format is whatever the
     * setter was given.
     */
    private String vipLimitTime;
    private String avatar;
    /**
     * Both balances are plain ints with no floor at zero; a negative value passed to a setter is
     * stored as is.
     */
    private int coinNum;
    private int diamondNum;
    private boolean imageChatRight;
    private int isAnchor;
    /**
     * An int rather than a boolean, as are isAnchor and the chatIsBuy fields; each reads 0 until
     * set.
     */
    private int isVip;
    private String name;
    private int restTextChatNum;
    private int restVideoChatTime;
    private int restVoiceChatTime;
    private int textChatCost;
    private boolean textChatRight;
    private String chatUid;
    private int chatSex;
    private String chatName;
    private String chatAvatar;
    /**
     * The setter stores the caller's list itself and the getter hands that same object back, so
     * edits through either reference show in the other; it is null until set.
     */
    private List<String> chatPhotos;
    private boolean chatIsLike;
    private String chatCity;
    private String chatNoticeMsg;
    private int voiceChatCost;
    /**
     * Each chat kind repeats this trio of boolean right, message string and int redirect, all set
     * independently; nothing here keeps the message or redirect consistent with the boolean.
     */
    private String voiceChatRightMsg;
    private int voiceChatRightRedirect;
    private boolean voiceChatRight;
    private String videoChatRightMsg;
    private int videoChatRightRedirect;
    private boolean videoChatRight;
    private String imageChatRightMsg;
    private int imageChatRightRedirect;
    private String textChatRightMsg;
    private int textChatRightRedirect;
    /**
     * A second text-chat flag, stored apart from textChatRight; no method here reads or sets the
     * two together.
     */
    private boolean textChatToSend;
    private int videoChatCost;
    /**
     * These costs pair by name with chatIsBuyQq, chatIsBuyWx and chatIsBuyPhone below, but no
     * method here combines a cost with its matching flag.
     */
    private int viewQqCost;
    private int viewWxCost;
    private int viewPhoneCost;
    /**
     * Null until setChatVideo is called; a ChatVideo to put here must be created from an existing
     * UserAccountInfo, since it is an inner class.
     */
    private ChatVideo chatVideo;
    private int chatIsBuyQq;
    private int chatIsBuyWx;
    private int chatIsBuyPhone;

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipLimitTime() {
        return vipLimitTime;
    }

    public void setVipLimitTime(String vipLimitTime) {
        this.vipLimitTime = vipLimitTime;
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

    /**
     * Declared after the first accessors; their place in the source has no effect on behaviour,
     * and both read 0 until set.
     */
    private int age;

    private int level;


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

    public boolean isTextChatRight() {
        return textChatRight;
    }

    public void setTextChatRight(boolean textChatRight) {
        this.textChatRight = textChatRight;
    }

    public String getTextChatRightMsg() {
        return textChatRightMsg;
    }

    public void setTextChatRightMsg(String textChatRightMsg) {
        this.textChatRightMsg = textChatRightMsg;
    }

    public int getTextChatRightRedirect() {
        return textChatRightRedirect;
    }

    public void setTextChatRightRedirect(int textChatRightRedirect) {
        this.textChatRightRedirect = textChatRightRedirect;
    }

    public boolean isTextChatToSend() {
        return textChatToSend;
    }

    public void setTextChatToSend(boolean textChatToSend) {
        this.textChatToSend = textChatToSend;
    }

    public int getTextChatCost() {
        return textChatCost;
    }

    public void setTextChatCost(int textChatCost) {
        this.textChatCost = textChatCost;
    }

    public int getRestTextChatNum() {
        return restTextChatNum;
    }

    public void setRestTextChatNum(int restTextChatNum) {
        this.restTextChatNum = restTextChatNum;
    }

    public boolean isVoiceChatRight() {
        return voiceChatRight;
    }

    public void setVoiceChatRight(boolean voiceChatRight) {
        this.voiceChatRight = voiceChatRight;
    }

    public String getVoiceChatRightMsg() {
        return voiceChatRightMsg;
    }

    public void setVoiceChatRightMsg(String voiceChatRightMsg) {
        this.voiceChatRightMsg = voiceChatRightMsg;
    }

    public int getVoiceChatRightRedirect() {
        return voiceChatRightRedirect;
    }

    public void setVoiceChatRightRedirect(int voiceChatRightRedirect) {
        this.voiceChatRightRedirect = voiceChatRightRedirect;
    }

    public int getVoiceChatCost() {
        return voiceChatCost;
    }

    public void setVoiceChatCost(int voiceChatCost) {
        this.voiceChatCost = voiceChatCost;
    }

    public int getRestVoiceChatTime() {
        return restVoiceChatTime;
    }

    public void setRestVoiceChatTime(int restVoiceChatTime) {
        this.restVoiceChatTime = restVoiceChatTime;
    }

    public String getChatNoticeMsg() {
        return chatNoticeMsg;
    }

    public void setChatNoticeMsg(String chatNoticeMsg) {
        this.chatNoticeMsg = chatNoticeMsg;
    }

    public String getChatCity() {
        return chatCity;
    }

    public void setChatCity(String chatCity) {
        this.chatCity = chatCity;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatAvatar() {
        return chatAvatar;
    }

    public void setChatAvatar(String chatAvatar) {
        this.chatAvatar = chatAvatar;
    }

    public List<String> getChatPhotos() {
        return chatPhotos;
    }

    public void setChatPhotos(List<String> chatPhotos) {
        this.chatPhotos = chatPhotos;
    }

    public boolean isChatIsLike() {
        return chatIsLike;
    }

    public void setChatIsLike(boolean chatIsLike) {
        this.chatIsLike = chatIsLike;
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

    public String getChatUid() {
        return chatUid;
    }

    public void setChatUid(String chatUid) {
        this.chatUid = chatUid;
    }

    public int getChatSex() {
        return chatSex;
    }

    public void setChatSex(int chatSex) {
        this.chatSex = chatSex;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public boolean isImageChatRight() {
        return imageChatRight;
    }

    public void setImageChatRight(boolean imageChatRight) {
        this.imageChatRight = imageChatRight;
    }

    public String getImageChatRightMsg() {
        return imageChatRightMsg;
    }

    public void setImageChatRightMsg(String imageChatRightMsg) {
        this.imageChatRightMsg = imageChatRightMsg;
    }

    public int getImageChatRightRedirect() {
        return imageChatRightRedirect;
    }

    public void setImageChatRightRedirect(int imageChatRightRedirect) {
        this.imageChatRightRedirect = imageChatRightRedirect;
    }

    public boolean isVideoChatRight() {
        return videoChatRight;
    }

    public void setVideoChatRight(boolean videoChatRight) {
        this.videoChatRight = videoChatRight;
    }

    public String getVideoChatRightMsg() {
        return videoChatRightMsg;
    }

    public void setVideoChatRightMsg(String videoChatRightMsg) {
        this.videoChatRightMsg = videoChatRightMsg;
    }

    public int getVideoChatRightRedirect() {
        return videoChatRightRedirect;
    }

    public void setVideoChatRightRedirect(int videoChatRightRedirect) {
        this.videoChatRightRedirect = videoChatRightRedirect;
    }

    public int getVideoChatCost() {
        return videoChatCost;
    }

    public void setVideoChatCost(int videoChatCost) {
        this.videoChatCost = videoChatCost;
    }

    public int getRestVideoChatTime() {
        return restVideoChatTime;
    }

    public void setRestVideoChatTime(int restVideoChatTime) {
        this.restVideoChatTime = restVideoChatTime;
    }

    /**
     * Returns the stored ChatVideo itself, not a copy, so setting its url through the result
     * changes what this object holds.
     */
    public ChatVideo getChatVideo() {
        return chatVideo;
    }

    public void setChatVideo(ChatVideo chatVideo) {
        this.chatVideo = chatVideo;
    }

    public int getViewQqCost() {
        return viewQqCost;
    }

    public void setViewQqCost(int viewQqCost) {
        this.viewQqCost = viewQqCost;
    }

    public int getViewWxCost() {
        return viewWxCost;
    }

    public void setViewWxCost(int viewWxCost) {
        this.viewWxCost = viewWxCost;
    }

    public int getViewPhoneCost() {
        return viewPhoneCost;
    }

    public void setViewPhoneCost(int viewPhoneCost) {
        this.viewPhoneCost = viewPhoneCost;
    }

    public int getChatIsBuyQq() {
        return chatIsBuyQq;
    }

    public void setChatIsBuyQq(int chatIsBuyQq) {
        this.chatIsBuyQq = chatIsBuyQq;
    }

    public int getChatIsBuyWx() {
        return chatIsBuyWx;
    }

    public void setChatIsBuyWx(int chatIsBuyWx) {
        this.chatIsBuyWx = chatIsBuyWx;
    }

    public int getChatIsBuyPhone() {
        return chatIsBuyPhone;
    }

    public void setChatIsBuyPhone(int chatIsBuyPhone) {
        this.chatIsBuyPhone = chatIsBuyPhone;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to the UserAccountInfo
     * it was created from, as in info.new ChatVideo(), and serializing a ChatVideo on its own also
     * writes that whole enclosing object.
     */
    public class ChatVideo implements Serializable{
        /**
         * Both strings are null until set; nothing here checks their format.
         */
        private String url;

        private String firstFrameUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFirstFrameUrl() {
            return firstFrameUrl;
        }

        public void setFirstFrameUrl(String firstFrameUrl) {
            this.firstFrameUrl = firstFrameUrl;
        }
    }



}
