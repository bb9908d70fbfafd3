/*
 * Keeps one process-wide set of codec settings and per-type video profiles, and tells registered
 * listeners when the network, audio or resolution settings change. The network type starts from
 * init, is then updated by NetworkMonitor callbacks and by setRemoteNetworkType, and the codec
 * gets the combined value. Audio mode changes always notify. Resolution changes notify only when
 * the size differs. Frame rate and bitrate are stored without notifying. Listeners are called
 * while listenerLock is held. release drops all state, so init must be called again on the next
 * instance.
 */
package com.netease.nrtc.utility.config;

import android.content.Context;
import android.util.SparseArray;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.utility.network.NetworkUtil;

import java.util.HashSet;
import java.util.Set;

public class ConfigController implements NetworkMonitor.NetworkListener {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * object to another thread.
     */
    private static volatile ConfigController instance;

    public interface ConfigChangeListener {
        /**
         * 配置更新后回调，注意回调在listenerLock锁内部。
         */
        void onConfigChanged(boolean networkChanged, boolean audioChanged, boolean videoResolutionChanged, int type);
    }

    private volatile int networkType; // application local network type
    /**
     * Zero means no remote type is known, and then only the local type counts.
     */
    private volatile int remoteNetworkType = 0;
    private CodecConfig codecConfig;
    private Set<ConfigChangeListener> listeners = new HashSet<>();
    private final Object listenerLock = new Object();
    private final Object resolutionLock = new Object();
    /**
     * Profiles keyed by stream type, created on first access and guarded by resolutionLock.
     */
    private SparseArray<VideoProfile> videoProfiles;

    private ConfigController() {
        codecConfig = new CodecConfig();
        videoProfiles = new SparseArray<>();
    }

    @Override
    public void onNetworkTypeChanged(int networkType) {
        this.networkType = networkType;
        applyNetworkType();
    }

    public void registerListener(ConfigChangeListener listener, boolean register) {
        synchronized (listenerLock) {
            if (register) {
                listeners.add(listener);
            } else {
                listeners.remove(listener);
            }
        }
    }

    public static ConfigController getInstance() {
        if (instance == null) {
            synchronized (ConfigController.class) {
                if (instance == null) {
                    instance = new ConfigController();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily creating the profile means every getter gets a non-null profile. Asking for an
     * unknown type stores a default profile under that type.
     */
    private VideoProfile getVideoProfile(int type) {
        synchronized (resolutionLock) {
            VideoProfile profile = videoProfiles.get(type);
            if (profile == null) {
                profile = new VideoProfile();
                videoProfiles.put(type, profile);
            }
            return profile;
        }
    }

    public void init(Context context) {
        networkType = NetworkUtil.getNetworkType(context);
        codecConfig.setNetworkType(networkType);
        NetworkMonitor.getInstance().addListener(this);
    }

    private void applyNetworkType() {
        // Worked cases: local 2 with remote 0 gives 2; local 2 with remote 3 gives 3, so the codec
        // follows the worse of the two sides' larger value.
        int actualNetworkType = effectiveNetworkType(networkType);
        codecConfig.setNetworkType(actualNetworkType);
        notifyChange(true, false, false, -1);
    }

    public void setRemoteNetworkType(int networkType) {
        Trace.info("Controller", "update remote network type:" + networkType);
        this.remoteNetworkType = networkType;
        applyNetworkType();
    }

    private int effectiveNetworkType(int localType) {
        return remoteNetworkType == 0 ? localType : Math.max(remoteNetworkType,
                localType);
    }

    public void setAudioCodecMode(boolean fullBandMode, boolean musicMode) {
        Trace.info("Controller", "update audio codec mode, fullBand:" + fullBandMode + ", music:" + musicMode);
        codecConfig.setAudioCodecMode(fullBandMode, musicMode);
        notifyChange(false, true, false, -1);
    }

    public void setVideoResolution(int width, int height, int type) {
        Trace.info("Controller", "update video resolution:" + width + "x" + height + " , type :" + type);
        VideoProfile profile = getVideoProfile(type);
        Size videoSize = profile.getResolution();
        profile.setResolution(width, height);
        // Notifies only on a real size change: setting 640x480 over 640x480 stores it but calls no
        // listener.
        if (videoSize.getWidth() != width || videoSize.getHeight() != height) {
            notifyChange(false, false, true, type);
        }
    }

    public void setVideoFrameRate(int frameRate, int type) {
        Trace.info("Controller", "update video frame rate:" + frameRate + " , type :" + type);
        getVideoProfile(type).setFrameRate(frameRate);
    }

    public Size getResolution(int type) {
        return getVideoProfile(type).getResolution();
    }

    public void setVideoProfile(int width, int height, int frameRate, int type) {
        Trace.info("Controller", "update video profile:" + width + "x" + height + "@" + frameRate + " , type :" + type);
        // Frame rate is stored first, so a listener reacting to the resolution notification
        // already sees the new rate in the profile.
        setVideoFrameRate(frameRate, type);
        setVideoResolution(width, height, type);
    }

    public void setDefaultBitrate(int bitrate, int type) {
        Trace.info("Controller", "update video default bitrate:" + bitrate + "bps , type :" + type);
        getVideoProfile(type).setDefaultBitrate(bitrate);
    }

    public int getDefaultBitrate(int type) {
        return getVideoProfile(type).getDefaultBitrate();
    }

    /**
     * Listeners run inside listenerLock on the calling thread. A listener must not add or remove
     * listeners from this thread during the callback, because changing the HashSet while it is
     * being iterated makes the iterator throw ConcurrentModificationException.
     */
    private void notifyChange(boolean networkChanged, boolean audioChanged, boolean videoResolutionChanged, int type) {
        Trace.info("Controller", "notifyChange [network:" + networkChanged + ", audio:" + audioChanged + ", video:" + videoResolutionChanged + ", type : " + type + "]");
        synchronized (listenerLock) {
            for (ConfigChangeListener listener : listeners) {
                listener.onConfigChanged(networkChanged, audioChanged, videoResolutionChanged, type);
            }
        }
    }

    public void release() {
        synchronized (listenerLock) {
            listeners.clear();
        }
        synchronized (resolutionLock) {
            videoProfiles.clear();
        }
        NetworkMonitor.getInstance().removeListener(this);
        // Clearing the singleton makes the next getInstance build a fresh controller with no
        // listeners and no profiles.
        instance = null;
    }

    public ConfigSnapshot getSnapshot() {
        // Reads the codec fields directly, without taking either lock.
        return new ConfigSnapshot(codecConfig.fullBandMode, codecConfig.musicMode, codecConfig.networkType);
    }
}
