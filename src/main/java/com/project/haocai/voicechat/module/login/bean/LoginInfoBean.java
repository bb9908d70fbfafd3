/*
 * Holds a token, a yunxin account id and token, a needFullBaseInfo flag and integer isAnchor and
 * sex codes, each read and written through a plain getter and setter with no checks.
 */
package com.project.haocai.voicechat.module.login.bean;

public class LoginInfoBean {


    /**
     * token : <token>
     * yunxinAccid : <yunxin_accid>
     * yunxinToken : <yunxin_token>
     * needFullBaseInfo : true
     * isAnchor:0,
     * sex : 0
     */

    private String token;
    /**
     * Null until set; the setters store whatever they are given, null included.
     */
    private String yunxinAccid;
    private String yunxinToken;
    private boolean needFullBaseInfo;
    /**
     * Stored as an int rather than a boolean, so any integer is accepted; unset it reads as 0.
     */
    private int isAnchor;
    private int sex;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public void setYunxinToken(String yunxinToken) {
        this.yunxinToken = yunxinToken;
    }

    public boolean isNeedFullBaseInfo() {
        return needFullBaseInfo;
    }

    public void setNeedFullBaseInfo(boolean needFullBaseInfo) {
        this.needFullBaseInfo = needFullBaseInfo;
    }


    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * Returns 0 when never set, which is indistinguishable from an explicit 0.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

}
