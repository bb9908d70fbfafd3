/*
 * Scans the regular codec list for H264 codecs and returns a two-bit mask of hardware encoder and
 * decoder presence.
 */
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
                // 软件编解码器（OMX.google.*、c2.android.*）不算硬件能力
                if ("video/avc".equalsIgnoreCase(type) && !info.getName().startsWith("OMX.google.")
                        && !info.getName().startsWith("c2.android.")) {
                    // Bits only accumulate, so one hardware encoder and one decoder give 3, and
                    // none gives 0.
                    capability |= info.isEncoder() ? 1 : 2;
                }
            }
        }
        return capability;
    }
}
