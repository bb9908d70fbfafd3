/*
 * Builds a built-in table of per-device audio and video workarounds from android.os.Build fields
 * and hands it to the base class through merge. The constructor runs load once. load fills one map
 * through the static put helpers and nests the recorder-source and audio-mode entries in a second
 * map stored under the VoIP audio profile key. It then drops any top-level entry that
 * ConfigKeys.getValue rejects and merges the rest with false as the flag. Most helpers write a
 * default first and then override it for matching manufacturer, model, board, device or hardware
 * strings.
 */
package com.netease.nrtc.compat;

import android.os.Build;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.value.ValueList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BuiltinCompat extends CompatBase {

    /**
     * Manufacturer, board and model joined with '#', computed once when the class loads; a device
     * reporting HUAWEI, EVA-AL00 and EVA-AL00 yields "HUAWEI#EVA-AL00#EVA-AL00", the one combined
     * key matched in putDecoderMimeBlacklist.
     */
    private final static String deviceKey = Build.MANUFACTURER + "#" + Build.BOARD + "#" + Build.MODEL;

    public BuiltinCompat(CompatInfo info) {
        super(info);

        // Loading runs inside the constructor, so the built-in values are already merged by the
        // time the caller gets the object.
        load();
    }

    public void load() {
        Map<String, Object> builtin = new HashMap<>(16);
        putAecBlacklist(builtin);
        putNsBlacklist(builtin);
        putAgcBlacklist(builtin);
        putH264EncoderBlacklist(builtin);
        putEncoderAlignment(builtin);
        putH264DecoderBlacklist(builtin);
        putOpenSlesBlacklist(builtin);
        putDecoderMimeBlacklist(builtin);
        putNoCamera2Blacklist(builtin);

        // The VoIP profile map receives only the keys whose device checks match; on a device
        // matching none it stays empty but is still stored under the profile key.
        Map<String, Object> extra = new HashMap<>();
        putAudioMode(extra);
        putRecorderSource(extra);
        builtin.put(ConfigKeys.AUDIO_PROFILE_VOIP.key, extra);

        // 先进行数据校验，剔除不标准的配置项
        Iterator<Map.Entry<String, Object>> iterator = builtin.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // 只校验顶层key
            if (ConfigKeys.getValue(entry.getKey(), entry.getValue()) == null) {
                Trace.warn("BuiltinCompatItem", "verify fails, discard by key -> " + entry.getKey());
                iterator.remove();
            }
        }

        // Merging happens only after filtering, so rejected entries never reach the base class;
        // the false argument is passed through unchanged.
        merge(builtin, false);
    }

    /**
     * Two passes: the manufacturer sets the default and the model can only turn it to true. For
     * example, a Samsung phone gets false, a "Lenovo S860e" of any manufacturer ends with true,
     * and every non-Samsung device is already true before the model check.
     */
    private static void putAecBlacklist(Map<String, Object> settings) {
        switch (Build.MANUFACTURER) {
            case "samsung":
                settings.put(ConfigKeys.AUDIO_HW_AEC_BLACKLIST.key, false);
                break;
            default:
                settings.put(ConfigKeys.AUDIO_HW_AEC_BLACKLIST.key, true);
                break;
        }
        switch (Build.MODEL) {
            case "D6503":
            case "ONE A2005":
            case "MotoG3":
            case "Lenovo S860e":
                settings.put(ConfigKeys.AUDIO_HW_AEC_BLACKLIST.key, true);
                break;
            default:
                break;
        }
    }

    /**
     * Same two-pass pattern as the AEC list: only "samsung" starts at false, and the four listed
     * models end at true whatever their manufacturer.
     */
    private static void putNsBlacklist(Map<String, Object> settings) {
        switch (Build.MANUFACTURER) {
            case "samsung":
                settings.put(ConfigKeys.AUDIO_HW_NS_BLACKLIST.key, false);
                break;
            default:
                settings.put(ConfigKeys.AUDIO_HW_NS_BLACKLIST.key, true);
                break;
        }
        switch (Build.MODEL) {
            case "Nexus 9":
            case "Nexus 10":
            case "ONE A2005":
            case "Lenovo S860e":
                settings.put(ConfigKeys.AUDIO_HW_NS_BLACKLIST.key, true);
                break;
            default:
                break;
        }
    }

    private static void putAgcBlacklist(Map<String, Object> settings) {
        // Set to false for every device, with no per-model override.
        settings.put(ConfigKeys.AUDIO_HW_AGC_BLACKLIST.key, false);
    }

    /**
     * Writes recorder source 0 only for the two matched models and nothing otherwise, so on other
     * devices the key is absent from the VoIP profile map; the first match returns.
     */
    private static void putRecorderSource(Map<String, Object> settings) {
        if (Build.MODEL.equals("ROB6_QW")) {
            settings.put(ConfigKeys.AUDIO_RECORDER_SOURCE.key, 0);
            return;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("HTC") &&
                Build.MODEL.equalsIgnoreCase("HTC_D820u")) {
            settings.put(ConfigKeys.AUDIO_RECORDER_SOURCE.key, 0);
            return;
        }
    }

    private static void putH264EncoderBlacklist(Map<String, Object> settings) {
        // Default false, switched to true only for the five exact, case-sensitive model names
        // below.
        settings.put(ConfigKeys.VIDEO_HW_ENCODER_H264_BLACKLIST.key, false);
        switch (Build.MODEL) {
            case "MI 2S":
            case "Nexus 4":
            case "Nexus 7":
            case "SAMSUNG-SGH-I337":
            case "OPPO R9s":
                settings.put(ConfigKeys.VIDEO_HW_ENCODER_H264_BLACKLIST.key, true);
                break;
            default:
                break;
        }
    }

    private static void putEncoderAlignment(Map<String, Object> settings) {
        // Default alignment is 4. The manufacturer is compared ignoring case, but the hardware
        // prefixes "hi" and "kirin" are matched case-sensitively, so a hardware string starting
        // with "Kirin" keeps 4.
        settings.put(ConfigKeys.VIDEO_HW_ENCODER_ALIGNMENT_BLACKLIST.key, 4);
        // 华为hisi芯片和kirin芯片的设备，设为32
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") &&
                (Build.HARDWARE.startsWith("hi") || Build.HARDWARE.startsWith("kirin"))) {
            settings.put(ConfigKeys.VIDEO_HW_ENCODER_ALIGNMENT_BLACKLIST.key, 32);
            return;
        }
    }

    private static void putNoCamera2Blacklist(Map<String, Object> settings) {
        // Starts at false and stops at the first rule that sets true; each device and model pair
        // is compared ignoring case.
        settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, false);
        if (Build.DEVICE.equalsIgnoreCase("ocean") && Build.MODEL.equalsIgnoreCase("oe106")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        if (Build.DEVICE.equalsIgnoreCase("trident") && Build.MODEL.equalsIgnoreCase("de106")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        if (Build.DEVICE.equalsIgnoreCase("shark") && Build.MODEL.equalsIgnoreCase("skr-a0")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        if (Build.DEVICE.equalsIgnoreCase("on7xelte") && Build.MODEL.equalsIgnoreCase("SM-G610F")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        if (Build.DEVICE.equalsIgnoreCase("m2c") && Build.MODEL.equalsIgnoreCase("M578CA")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        // This rule and the next match on a single field, device only or model only.
        if (Build.DEVICE.equalsIgnoreCase("hnnem-h")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        if (Build.MODEL.equalsIgnoreCase("vivo X20A")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        // Matches every device whose manufacturer is OnePlus, regardless of model.
        if (Build.MANUFACTURER.equalsIgnoreCase("oneplus")) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
        // Four model families match with contains, so "SM-G930F" matches "SM-G930"; the remaining
        // names need an exact, case-sensitive equals.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && (Build.MODEL != null &&
                (Build.MODEL.contains("SM-G930")
                        || Build.MODEL.contains("SM-G935")
                        || Build.MODEL.contains("SM-G950")
                        || Build.MODEL.contains("SM-G955")
                        || Build.MODEL.equals("SM-G892A")
                        || Build.MODEL.equals("SM-G892U")
                        || Build.MODEL.equals("SC-02H")
                        || Build.MODEL.equals("SC-02J")
                        || Build.MODEL.equals("SC-03J")
                        || Build.MODEL.equals("SCV33")
                        || Build.MODEL.equals("SCV35")
                        || Build.MODEL.equals("SCV36")))) {
            settings.put(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST.key, true);
            return;
        }
    }

    private static void putH264DecoderBlacklist(Map<String, Object> settings) {
        // Default false, true only for the two exact model names.
        settings.put(ConfigKeys.VIDEO_HW_DECODER_H264_BLACKLIST.key, false);
        switch (Build.MODEL) {
            case "OPPO R9s":
            case "HTC 802t":
                settings.put(ConfigKeys.VIDEO_HW_DECODER_H264_BLACKLIST.key, true);
                break;
            default:
                break;
        }
    }

    private static void putOpenSlesBlacklist(Map<String, Object> settings) {
        settings.put(ConfigKeys.AUDIO_OPENSLES_BLACKLIST.key, false);
    }

    private static void putDecoderMimeBlacklist(Map<String, Object> settings) {
        // No default here: the key is written only when the model or the combined deviceKey
        // matches, each time as a one-element string list, and is otherwise absent.
        switch (Build.MODEL) {
            case "vivo X5V":
                settings.put(ConfigKeys.AUDIO_DECODER_MIME_BLACKLIST.key,
                        ValueList.create(new String[]{"audio/x-ms-wma"}, null, String.class));
                break;
        }

        // Runs after the model switch, so if both matched, this later put would replace the first
        // list.
        switch (deviceKey) {
            case "HUAWEI#EVA-AL00#EVA-AL00":
                settings.put(ConfigKeys.AUDIO_DECODER_MIME_BLACKLIST.key,
                        ValueList.create(new String[]{"audio/flac"}, null, String.class));
                break;
        }
    }

    private static void putAudioMode(Map<String, Object> settings) {
        // Writes audio mode 2 for every listed device and nothing for others; each branch returns,
        // so at most one put happens. Manufacturer and most model checks ignore case, while "9070"
        // and "SM701" need an exact model match.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (Build.MODEL.equalsIgnoreCase("MI 3C")) {
                settings.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }

            if (Build.MODEL.equalsIgnoreCase("MI 5")) {
                settings.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            if (Build.MODEL.equalsIgnoreCase("HUAWEI G510-0010")) {
                settings.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }

            if (Build.MODEL.equalsIgnoreCase("HUAWEI A199")) {
                settings.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("LENOVO")) {
            if (Build.MODEL.equalsIgnoreCase("Lenovo K910e")) {
                settings.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }

            if (Build.MODEL.equalsIgnoreCase("Lenovo S860e")) {
                settings.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }

            if (Build.MODEL.equalsIgnoreCase("Lenovo A750e")) {
                settings.put(ConfigKeys.AUDIO_MODE.key, 2);
                return;
            }
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("YuLong") &&
                Build.MODEL.equals("9070")) {
            settings.put(ConfigKeys.AUDIO_MODE.key, 2);
            return;
        }

        if (Build.MODEL.equals("SM701")) {
            settings.put(ConfigKeys.AUDIO_MODE.key, 2);
            return;
        }

        if (Build.MODEL.equalsIgnoreCase("A0001")) {
            settings.put(ConfigKeys.AUDIO_MODE.key, 2);
            return;
        }

        if (Build.MODEL.equalsIgnoreCase("XT1058") ||
                Build.MODEL.equalsIgnoreCase("XT1053") ||
                Build.MODEL.equalsIgnoreCase("XT1060")) {
            settings.put(ConfigKeys.AUDIO_MODE.key, 2);
            return;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("Sony") &&
                Build.MODEL.equalsIgnoreCase("L39h")) {
            settings.put(ConfigKeys.AUDIO_MODE.key, 2);
            return;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("Meizu") &&
                Build.MODEL.equalsIgnoreCase("MX4 Pro")) {
            settings.put(ConfigKeys.AUDIO_MODE.key, 2);
            return;
        }
    }
}
