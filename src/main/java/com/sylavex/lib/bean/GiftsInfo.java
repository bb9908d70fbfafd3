/*
 * Plain data holder for one gift, with id, name, diamond price, icon and count, plus a selected
 * flag that only local code sets; fields start at 0, null or false until their setters run, and no
 * setter checks its value.
 */
package com.sylavex.lib.bean;

/**
 * 礼物
 */
public class GiftsInfo {

    private int id;
    private String name;
    private int diamondCost;
    private String icon;
    private int num;
    //是否选中（本地状态）
    private boolean selected;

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

    public int getDiamondCost() {
        return diamondCost;
    }

    public void setDiamondCost(int diamondCost) {
        this.diamondCost = diamondCost;
    }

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
