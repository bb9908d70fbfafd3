// Stand-in for NetEase IM SDK's AVChatType: 1 = audio, 2 = video.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO(1),
    VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AVChatType typeOfValue(int value) {
        return value == VIDEO.value ? VIDEO : AUDIO;
    }
}
