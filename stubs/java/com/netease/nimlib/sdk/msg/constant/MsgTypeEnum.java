// Stand-in for NetEase IM SDK's MsgTypeEnum: the kinds of messages the in-process stand-in keeps.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    avchat,
    tip,
    custom
}
