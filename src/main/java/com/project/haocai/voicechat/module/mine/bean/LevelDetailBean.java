/*
 * Holds the level detail reply shown by MyGradesActivity: current level, current exp, exp needed
 * for the next level and a description text.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 我的等级
 */
public class LevelDetailBean {

    private int level; // 当前等级
    private int exp; // 当前经验值
    /**
     * Used as the progress bar maximum there; values below exp are tolerated because the remaining
     * count shown is clamped at 0.
     */
    private int nextLevelExp; // 升到下一级所需经验值
    private String levelDesc; // 等级说明

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    public void setNextLevelExp(int nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }
}
