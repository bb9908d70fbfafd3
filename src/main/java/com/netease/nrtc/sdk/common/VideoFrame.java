/*
 * Mutable public fields that describe a byte frame: its data, size, rotation and format.
 */
package com.netease.nrtc.sdk.common;

/**
 * 交给应用滤镜处理的字节帧（输入输出共用）
 */
public class VideoFrame {
    public byte[] data;
    public byte[] dataMirror;
    public boolean dualInput;
    public int width;
    public int height;
    public int dataLen;
    public int rotation;
    public int format;
}
