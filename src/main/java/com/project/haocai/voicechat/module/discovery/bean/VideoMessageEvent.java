package com.project.haocai.voicechat.module.discovery.bean;

/**
 * 打开关闭视频消息消息格式类.
 *
 */

public class VideoMessageEvent {
}
