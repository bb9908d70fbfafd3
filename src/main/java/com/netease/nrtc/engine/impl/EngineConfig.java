package com.netease.nrtc.engine.impl;

/**
 * 引擎配置（视频部分不读取其中内容）
 */
public class EngineConfig {
}
