/*
 * Defines the registry of configuration keys, each a static Key constant tagged with a KeyInfo
 * annotation that gives its value type and, for some keys, a list of allowed values. A static
 * initializer uses reflection to read every declared field and builds a map from each annotated
 * Key's string name to its annotation. At lookup time, getValue and the ANNOTATED_PROVIDER filter
 * take a raw key name and value, find the annotation by name, and pass both to KeySchema.validate.
 * Names with no entry yield null. Keys match by their string name, so lookups work from plain
 * strings read out of config data without needing the Key objects.
 */
package com.netease.nrtc.config;

import com.netease.nrtc.config.json.ConfigParser.ValueFilter;
import com.netease.nrtc.config.schema.KeySchema;
import com.netease.nrtc.config.schema.KeySchema.KeyInfo;
import com.netease.nrtc.config.schema.KeySchema.ValueType;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Marked abstract and holding only static members, the class is used through its constants and
 * static methods rather than through instances.
 */
public abstract class ConfigKeys {
    /**
     * Filled once in the static initializer and only read afterwards. Keys whose field had no
     * KeyInfo, or whose field could not be read, have no entry. If two fields shared one key name,
     * the field visited later would replace the earlier entry, and getDeclaredFields returns
     * fields in no particular order.
     */
    private static final HashMap<String, KeyInfo> annotationsByKey;
    //音频类
    @KeyInfo(values = {"g711", "ilbc", "opus"})
    public static final Key AUDIO_CODEC = new Key("audio.codec");
    //视频类
    @KeyInfo(values = {"hw_h264", "i420", "openh264"})
    public static final Key VIDEO_ENCODER = new Key("video.encoder");
    /**
     * Decoder choices include one value, ffmpeg, that the encoder key above does not list.
     */
    @KeyInfo(values = {"ffmpeg", "hw_h264", "i420", "openh264"})
    public static final Key VIDEO_DECODER = new Key("video.decoder");
    //域名类
    @KeyInfo
    public static final Key NET_TURN_SERVER = new Key("net.server.turn");
    @KeyInfo
    public static final Key NET_PROXY_SERVER = new Key("net.server.proxy");
    //H264 硬件编码的配置
    @KeyInfo
    public static final Key H264_HW_ENCODER_NAME = new Key("video.h264.hw_encoder.name");
    /**
     * Unlike H265, H264 encoding takes separate INT color values for YUV input and surface input.
     */
    @KeyInfo(type = ValueType.INT)
    public static final Key H264_HW_ENCODER_YUV_COLOR = new Key("video.h264.hw_encoder.yuv.color");
    @KeyInfo(type = ValueType.INT)
    public static final Key H264_HW_ENCODER_SURFACE_COLOR = new Key("video.h264.hw_encoder.surface.color");
    @KeyInfo(type = ValueType.JSON)
    public static final Key H264_HW_ENCODER_PARAMS = new Key("video.h264.hw_encoder.params");
    // H265硬件编码器名和色彩值
    @KeyInfo
    public static final Key H265_HW_ENCODER_NAME = new Key("video.h265.hw_encoder.name");
    @KeyInfo(type = ValueType.INT)
    public static final Key H265_HW_ENCODER_COLOR = new Key("video.h265.hw_encoder.color");
    @KeyInfo(type = ValueType.JSON)
    public static final Key H265_HW_ENCODER_PARAMS = new Key("video.h265.hw_encoder.params");
    // H264硬件解码的配置
    @KeyInfo
    public static final Key H264_HW_DECODER_NAME = new Key("video.h264.hw_decoder.name");
    @KeyInfo(type = ValueType.INT)
    public static final Key H264_HW_DECODER_COLOR = new Key("video.h264.hw_decoder.color");
    @KeyInfo(type = ValueType.INT)
    public static final Key H264_HW_DECODER_FLAG = new Key("video.h264.hw_decoder.flag");
    // H265硬件解码器名和色彩值
    @KeyInfo
    public static final Key H265_HW_DECODER_NAME = new Key("video.h265.hw_decoder.name");
    @KeyInfo(type = ValueType.INT)
    public static final Key H265_HW_DECODER_COLOR = new Key("video.h265.hw_decoder.color");
    @KeyInfo(type = ValueType.BOOL)
    public static final Key HW_DECODER_TEXTURE = new Key("video.hw_decoder.texture");
    //硬件编码策略
    @KeyInfo(type = ValueType.STRING)
    public static final Key VIDEO_ENCODER_POLICY = new Key("video.encoder.policy");
    //硬件解码策略
    @KeyInfo(type = ValueType.STRING)
    public static final Key VIDEO_DECODER_POLICY = new Key("video.decoder.policy");
    //视频编码器过载（overuse）配置
    @KeyInfo(type = ValueType.INT)
    public static final Key VIDEO_ENCODER_OVERUSE = new Key("video.encoder.overuse");
    //黑名单，用于关闭或开启音频低延时
    @KeyInfo(type = ValueType.BOOL)
    public static final Key AUDIO_LOW_LATENCY_BLACKLIST = new Key("audio.low_latency.blacklist");
    // 音频解码器的黑名单
    @KeyInfo(type = ValueType.MA, elementType = ValueType.STRING)
    public static final Key AUDIO_DECODER_MIME_BLACKLIST = new Key("audio.decoder.mime.blacklist");
    // 硬件AGC、AEC、NS、OpenSL的开启黑名单
    @KeyInfo(type = ValueType.BOOL)
    public static final Key AUDIO_HW_AGC_BLACKLIST = new Key("audio.hw_agc.blacklist");
    @KeyInfo(type = ValueType.BOOL)
    public static final Key AUDIO_HW_AEC_BLACKLIST = new Key("audio.hw_aec.blacklist");
    @KeyInfo(type = ValueType.BOOL)
    public static final Key AUDIO_HW_NS_BLACKLIST = new Key("audio.hw_ns.blacklist");
    @KeyInfo(type = ValueType.BOOL)
    public static final Key AUDIO_OPENSLES_BLACKLIST = new Key("audio.opensles.blacklist");
    // 视频硬编的黑名单
    @KeyInfo(type = ValueType.BOOL)
    public static final Key VIDEO_HW_ENCODER_H264_BLACKLIST = new Key("video.hw_encoder.h264.blacklist");
    @KeyInfo(type = ValueType.INT)
    public static final Key VIDEO_HW_ENCODER_ALIGNMENT_BLACKLIST = new Key("video.hw_encoder.alignment.blacklist");
    // camera2 数据以texture 或 yuv 形式回调的黑名单
    @KeyInfo(type = ValueType.BOOL)
    public static final Key VIDEO_CAMERA2_TEXTURE_BLACKLIST = new Key("video.camera2.texture.blacklist");
    // 不可使用 camera2 的黑名单
    @KeyInfo(type = ValueType.BOOL)
    public static final Key VIDEO_NO_CAMERA2_BLACKLIST = new Key("video.no_camera2.blacklist");
    /**
     * Passing false here gives the same result as the one-argument constructor.
     */
    @KeyInfo(type = ValueType.BOOL)
    public static final Key VIDEO_HW_DECODER_H264_BLACKLIST = new Key("video.hw_decoder.h264.blacklist", false);
    /**
     * Allowed values are written as strings even though the declared type is INT. How they are
     * compared with an incoming value is decided by KeySchema.validate.
     */
    @KeyInfo(type = ValueType.INT, values = {"0", "1", "3", "2", "4", "5", "6", "7", "8", "9"})
    public static final Key AUDIO_RECORDER_SOURCE = new Key("audio.recorder.source");
    @KeyInfo(type = ValueType.INT, values = {"0", "1", "2", "3", "4", "5"})
    public static final Key AUDIO_PLAYOUT_STREAMTYPE = new Key("audio.playout.streamtype");
    @KeyInfo(type = ValueType.INT, values = {"-2", "-1", "0", "1", "2", "3"})
    public static final Key AUDIO_MODE = new Key("audio.mode");
    /**
     * This key and AUDIO_PROFILE_VOIP below are the only shown keys built with the collection flag
     * set to true. Both are also declared with the COLLECTION value type.
     */
    @KeyInfo(type = ValueType.COLLECTION)
    public static final Key AUDIO_PROFILE_MUSIC = new Key("audio.profile.music", true);
    @KeyInfo(type = ValueType.COLLECTION)
    public static final Key AUDIO_PROFILE_VOIP = new Key("audio.profile.voip", true);
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_NS_LEVEL = new Key("audio.ns.level");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AEC_TYPE = new Key("audio.aec.type");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AEC_DELAY = new Key("audio.aec.delay");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AGC_TYPE = new Key("audio.agc.type");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_NS_TYPE = new Key("audio.ns.type");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AEC_SUPPRESSION = new Key("audio.aec.suppression");
    @KeyInfo(type = ValueType.FLOAT)
    public static final Key AUDIO_AEC_NONLINEAR = new Key("audio.aec.nonlinear");
    @KeyInfo(type = ValueType.FLOAT)
    public static final Key AUDIO_APM_FIXGAIN1 = new Key("audio.apm.fixgain1");
    @KeyInfo(type = ValueType.FLOAT)
    public static final Key AUDIO_APM_FIXGAIN2 = new Key("audio.apm.fixgain2");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_JITTER_TYPE = new Key("audio.jitter.type");
    @KeyInfo(type = ValueType.INT)
    public static final Key VIDEO_TURN_OFF = new Key("video.turn.off");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_MIN_KEEP_MODE = new Key("audio.min.keep.mode");
    @KeyInfo(type = ValueType.INT)
    public static final Key VIDEO_INIT_BITRATE = new Key("video.init.bitrate");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_MUSIC_QOS = new Key("audio.music.qos");
    @KeyInfo(type = ValueType.BOOL)
    public static final Key LIVE_HD_AUDIO_60MS = new Key("live.hd.audio.60ms");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AEC_FILTERLEN = new Key("audio.aec.filterlen");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AEC_MODE = new Key("audio.aec.mode");
    @KeyInfo(type = ValueType.INT)
    public static final Key ARQ_MODE = new Key("arq.mode");
    @KeyInfo(type = ValueType.INT)
    public static final Key BWE_MODE = new Key("bwe.mode");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_STATISTIC_20_STUCK_THD = new Key("audio.statistic.20stuckthd");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_STATISTIC_60_STUCK_THD = new Key("audio.statistic.60stuckthd");
    @KeyInfo(type = ValueType.INT)
    public static final Key VIDEO_STATISTIC_STUCK_THD = new Key("video.statistic.stuckthd");
    @KeyInfo(type = ValueType.INT)
    public static final Key VIDEO_AVSYNC_MODE = new Key("video.avsync.mode");
    @KeyInfo(type = ValueType.BOOL)
    public static final Key CRASH_CATCH_ENABLE = new Key("crash.catch.enable");
    @KeyInfo(type = ValueType.INT, values = {"1", "2"})
    public static final Key AUDIO_CAPTURE_CHANNEL = new Key("audio.capture.channel");
    @KeyInfo(type = ValueType.INT, values = {"0", "1", "2", "3"})
    public static final Key AUDIO_APM_CHANNEL2ONEMODE = new Key("audio.apm.channel2onemode");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AGC_FAR_TYPE = new Key("audio.agc_far.type");
    @KeyInfo(type = ValueType.INT, values = {"0", "1", "2", "3"})
    public static final Key AUDIO_AGC_NEAR_MODE = new Key("audio.agc_near.mode");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AGC_NEAR_NOISE_GATE = new Key("audio.agc_near.noise_gate");
    @KeyInfo(type = ValueType.INT, values = {"0", "1", "2", "3"})
    public static final Key AUDIO_AGC_FAR_MODE = new Key("audio.agc_far.mode");
    @KeyInfo(type = ValueType.INT)
    public static final Key AUDIO_AGC_FAR_NOISE_GATE = new Key("audio.agc_far.noise_gate");

    // 通过反射收集每个配置键字段上的注解，以键名索引
    static {
        annotationsByKey = new HashMap<>();
        // getDeclaredFields also returns annotationsByKey and ANNOTATED_PROVIDER. The exact type
        // check on the next line skips them.
        for (Field field : ConfigKeys.class.getDeclaredFields()) {
            if (field.getType() == Key.class) {
                KeyInfo keyInfo = field.getAnnotation(KeyInfo.class);
                // A Key field without the annotation is skipped, so getValue returns null for its
                // name.
                if (keyInfo != null) {
                    try {
                        // Lets the loop read non-public Key fields too. The shown constants are
                        // all public.
                        field.setAccessible(true);
                        // The field is static, so get takes null for the instance. The map is
                        // indexed by the string name, for example "audio.codec", not by the Key
                        // object.
                        annotationsByKey.put(((Key) field.get(null)).key, keyInfo);
                    } catch (Exception e) {
                        // The error is printed and the loop goes on, so one unreadable field does
                        // not stop class initialization. That key just ends up unregistered.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Static shortcut to ANNOTATED_PROVIDER.verify. It returns null for a name that is not in the
     * map. Otherwise it returns whatever KeySchema.validate produces for the value and that key's
     * annotation.
     */
    public static Object getValue(String key, Object value) {
        return ANNOTATED_PROVIDER.verify(key, value);
    }

    /**
     * Pairs a key name with a flag marking collection-valued keys. The flag defaults to false
     * through the one-argument constructor.
     */
    public static class Key {
        public final boolean collection;
        public final String key;

        public Key(String key) {
            this(key, false);
        }

        public Key(String key, boolean collection) {
            // Rejects null and empty names up front. The map and equals both rely on key being a
            // real string.
            if (key == null || key.length() == 0) {
                throw new IllegalArgumentException("Invalid key");
            }
            this.key = key;
            this.collection = collection;
        }

        /**
         * Two Key objects with the same name are equal even if they are different instances. A
         * plain String with the same text is not equal, because only Key instances pass the
         * instanceof check.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof Key) {
                return this.key.equals(((Key) obj).key);
            }
            return false;
        }

        /**
         * Returns the bare name, for example "video.encoder", so a Key can be used directly where
         * its name is printed or joined into text.
         */
        public String toString() {
            return this.key;
        }
    }

    // 按键的注解校验取值，未注册的键返回 null
    public static final ValueFilter ANNOTATED_PROVIDER = new ValueFilter() {
        // Implements ValueFilter so the parser can check each key and value pair against this
        // class's annotations.
        @Override
        public Object verify(String key, Object value) {
            // The check happens by string name. For example, "audio.capture.channel" finds the
            // annotation that declares INT with values 1 and 2, and the value is validated against
            // it.
            if (ConfigKeys.annotationsByKey.containsKey(key)) {
                return KeySchema.validate(value, ConfigKeys.annotationsByKey.get(key));
            }
            // Unregistered names skip validation entirely and return null.
            return null;
        }
    };
}
