/*
 * Outer API reply with an int code, a text message and untyped data, which callers must convert
 * themselves; fields start at 0 and null.
 */
package com.sylavex.lib.okgoutils.bean;

/**
 * 接口返回的外层结构 {code, msg, data}
 */
public class BaseResponse {

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
