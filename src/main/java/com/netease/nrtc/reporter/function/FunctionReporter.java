/*
 * Holds the set of key function actions that can be reported, as numbered int codes, each with the
 * lowercase text name used for it. The codes get their values from one shared counter while the
 * class is loaded. The static block then fills a lookup from code to name, and nameOf reads it.
 * getType supplies the key under which this reporter's data is filed in the upload.
 */
package com.netease.nrtc.reporter.function;

import android.util.SparseArray;

import com.netease.nrtc.reporter.manager.MetricReporter;

/**
 * 统计关键函数信息
 */
public class FunctionReporter extends MetricReporter {

    /**
     * Maps each action code to its text name, so nameOf works without a switch.
     */
    private static final SparseArray<String> names = new SparseArray<>();

    /**
     * Static fields start at 0 and are set in source order, so CUSTOM_AUDIO is 1 and SET_VIDEO_SUB
     * is 10; putting a new constant between two others renumbers every constant after it.
     */
    private static int index;

    public static final int CUSTOM_AUDIO = ++index;

    public static final int SELF_MUTE = ++index;

    public static final int SELF_MIC_MUTE = ++index;

    public static final int SET_SPEAKER = ++index;

    public static final int SET_MIC = ++index;

    public static final int START_EAR_BACK = ++index;

    public static final int SET_ALL_USER_AUDIO_MUTE = ++index;

    public static final int SET_CAMERA = ++index;

    public static final int SET_VIDEO_QUALITY = ++index;

    public static final int SET_VIDEO_SUB = ++index;

    static {
        names.put(CUSTOM_AUDIO, "custom_audio");
        names.put(SELF_MUTE, "self_mute");
        names.put(SELF_MIC_MUTE, "self_mic_mute");
        names.put(SET_SPEAKER, "set_speaker");
        names.put(SET_MIC, "set_mic");
        names.put(START_EAR_BACK, "start_ear_back");
        names.put(SET_ALL_USER_AUDIO_MUTE, "set_all_user_audio_mute");
        names.put(SET_CAMERA, "set_camera");
        names.put(SET_VIDEO_QUALITY, "set_video_quality");
        names.put(SET_VIDEO_SUB, "set_video_sub");
    }

    /**
     * Returns null for a code with no entry, such as 0 or 11.
     */
    public static String nameOf(int action) {
        return names.get(action);
    }

    /**
     * ReportManager.flush uses this string as the key for this reporter's payload.
     */
    @Override
    public String getType() {
        return "function";
    }
}
