package com.netease.nrtc.video.engine;

import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

/**
 * 应用的视频滤镜回调
 */
public interface VideoConfig {

    // 字节帧滤镜，结果写回 frame（需要镜像输出时写 dataMirror 并置 dualInput）；返回是否已处理
    boolean filterBytes(com.netease.nrtc.sdk.common.VideoFrame frame, boolean maybeDualInput);

    // 缓冲帧滤镜，out[0] 为输出，out[1] 为镜像输出；返回是否已处理
    boolean filterBuffer(VideoFrame in, VideoFrame[] out, VideoFilterParameter parameter);
}
