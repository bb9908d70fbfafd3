package com.project.haocai.voicechat.support.nimConfig.extension;

/**
 * 自定义消息类型
 */
public interface CustomAttachmentType {
    // 索要礼物
    int BlagGift = 10;
    // 收到配对
    int ReceiveMatch = 11;
}
