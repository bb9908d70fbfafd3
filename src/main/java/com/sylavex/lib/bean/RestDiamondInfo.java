/*
 * Wraps a single int count with a getter and setter; it reads 0 until set.
 */
package com.sylavex.lib.bean;

public class RestDiamondInfo {
    private int restDiamondNum;

    public int getRestDiamondNum() {
        return restDiamondNum;
    }

    public void setRestDiamondNum(int restDiamondNum) {
        this.restDiamondNum = restDiamondNum;
    }
}
