/*
 * Carries two independent token strings, each null until its own setter runs; nothing links or
 * checks the two values.
 */
package com.sylavex.lib.bean;

public class TokenInfo {
    private String token;
    private String yunxinToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public void setYunxinToken(String yunxinToken) {
        this.yunxinToken = yunxinToken;
    }
}
