/*
 * Mutable data holder with eleven private fields, each read through its own getter and written
 * through a setter that stores the value as given, with no other logic.
 */
package com.project.haocai.voicechat.module.home.rankinglist.bean;

/**
 * Only the implicit no-argument constructor exists, so until a setter runs, every int reads 0,
 * every String reads null and isLike reads false.
 */
public class RankListInfo {

    private int id;
    private String name;
    /**
     * Stored as a plain int; no setter here checks ranges, so any value, negative ones included,
     * passes through unchanged.
     */
    private int sex;
    private String avatar;
    private String yunxinAccid;
    private int charmNum;
    private int heroNum;
    /**
     * The two cost fields are separate ints set independently, and nothing in this class ties one
     * to the other.
     */
    private int voiceChatCost;
    private int videoChatCost;
    private String uname;
    private boolean isLike;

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

    public int getVoiceChatCost() {
        return voiceChatCost;
    }

    public void setVoiceChatCost(int voiceChatCost) {
        this.voiceChatCost = voiceChatCost;
    }

    public int getVideoChatCost() {
        return videoChatCost;
    }

    public void setVideoChatCost(int videoChatCost) {
        this.videoChatCost = videoChatCost;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * With the getter named isIsLike and the setter setIsLike, JavaBeans introspection derives the
     * same property name, isLike, from both.
     */
    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }
}
