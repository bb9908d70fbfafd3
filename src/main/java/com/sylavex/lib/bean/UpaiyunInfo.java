/*
 * Carries the four upload-signature strings, dir, policy, operator and sign, as plain fields with
 * getters and setters; nothing is checked or derived, and each stays null until set.
 */
package com.sylavex.lib.bean;

/**
 * 又拍云上传签名信息
 */
public class UpaiyunInfo {

    private String dir;
    private String policy;
    private String operator;
    private String sign;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
