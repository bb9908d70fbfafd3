/*
 * Holds one withdrawal record: cash amount, status, diamonds deducted and creation time, with
 * accessors only.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 提现记录
 */
public class WithdrawBean {

    /**
     * Kept as a String, so the amount is shown as received and is not used for arithmetic here.
     */
    private String amount; // 提现金额
    /**
     * Stored as received; nothing in this class checks that the value is 0, 1 or 2.
     */
    private int status; // 0 申请中 1 成功 2 失败
    private int applyNum; // 扣除钻石数
    private String createdTime;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
