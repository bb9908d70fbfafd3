/*
 * Holds withdrawal limits: an application count, a notice text, a double coefficient and a text
 * description of the amount formula.
 */
package com.project.haocai.voicechat.module.mine.bean;

public class WithdrawLimitBean {

    private int maxApplyNum; // 最大申请次数
    private String noticeMsg;
    /**
     * Only stored here; this class computes no amount from it, and it defaults to 0.0.
     */
    private double amountParam; // 申请金额系数

    /**
     * Plain text; this class never evaluates it against amountParam.
     */
    private String amountExpDesc; // 申请金额公式

    public int getMaxApplyNum() {
        return maxApplyNum;
    }

    public void setMaxApplyNum(int maxApplyNum) {
        this.maxApplyNum = maxApplyNum;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public double getAmountParam() {
        return amountParam;
    }

    public void setAmountParam(double amountParam) {
        this.amountParam = amountParam;
    }

    public String getAmountExpDesc() {
        return amountExpDesc;
    }

    public void setAmountExpDesc(String amountExpDesc) {
        this.amountExpDesc = amountExpDesc;
    }
}
