/*
 * Plain data holder for a tribe: numeric id, name, cover string and member count, which default to
 * 0 or null until set.
 */
package com.project.haocai.voicechat.module.audit.bean;

/**
 * 部落
 */
public class TribeInfo {

    private int id;
    private String name;
    private String cover;
    private int memberNum;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }
}
