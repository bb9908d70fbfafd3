/*
 * Serves a fixed table of four audio settings instead of the inherited maps. has reports whether a
 * key is in that table, while get returns its value only when the mode set through setMode is 1 or
 * 3. With the initial mode of 0, has can return true while get still returns null.
 */
package com.netease.nrtc.compat;

import com.netease.nrtc.config.ConfigKeys;

import java.util.HashMap;
import java.util.Map;

public class FixedCompat extends CompatBase {

    private CompatDefaults defaults = new CompatDefaults();

    public FixedCompat(CompatInfo info) {
        super(info);
        init();
    }

    @Override
    public boolean has(String key) {
        if (defaults.contains(key)) {
            return true;
        }
        return false;
    }

    @Override
    public Object get(String key) {
        if (defaults.contains(key)) {
            return defaults.lookup(key);
        }
        return null;
    }

    public void setMode(int mode) {
        defaults.mode = mode;
    }

    /**
     * Empty hook that the constructor calls after the table field has been initialised.
     */
    public void init() {
    }

    private static class CompatDefaults {
        private Map<String, Object> values;
        private int mode;

        CompatDefaults() {
            values = new HashMap<>();

            // init defaults values below
            values.put(ConfigKeys.AUDIO_APM_FIXGAIN1.key, 1.0f);
            values.put(ConfigKeys.AUDIO_APM_FIXGAIN2.key, 1.0f);

            values.put(ConfigKeys.AUDIO_AEC_TYPE.key, 0);
            values.put(ConfigKeys.AUDIO_NS_LEVEL.key, 0);
        }


        boolean contains(String key) {
            return values.containsKey(key);
        }

        /**
         * Only modes 1 and 3 enable lookups; any other value, including the initial 0, makes
         * lookup return null.
         */
        private boolean isModeActive() {
            return mode == 1 || mode == 3;
        }

        Object lookup(String key) {
            return isModeActive() ? values.get(key) : null;
        }
    }
}
