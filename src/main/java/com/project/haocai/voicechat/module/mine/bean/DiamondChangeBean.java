/*
 * One diamond balance change record: a numeric type code with its display text, the amount as a
 * string and a creation time string; nothing is parsed or checked here.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 钻石变动记录
 */
public class DiamondChangeBean {

    private int type; // 变动类型
    private String typeDesc; // 类型描述
    /**
     * Kept as text, so any sign or formatting is shown exactly as stored, and arithmetic needs
     * parsing first.
     */
    private String changeNum; // 变动数量
    private String createdTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getChangeNum() {
        return changeNum;
    }

    public void setChangeNum(String changeNum) {
        this.changeNum = changeNum;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
