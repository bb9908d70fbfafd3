package com.netease.nrtc.video.camera.helper;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * H264 硬件编解码能力：bit0 编码，bit1 解码
 */
public class CodecCapability {

    public static int getCapability() {
        int capability = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    capability |= info.isEncoder() ? 1 : 2;
                }
            }
        }
        return capability;
    }
}
