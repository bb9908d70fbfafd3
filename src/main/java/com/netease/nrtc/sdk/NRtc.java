/*
 * Holds the SDK's single fixed Version record. The Version constructor is package-private, so only
 * this package can create one.
 */
package com.netease.nrtc.sdk;

public class NRtc {

    public static class Version {
        public final String versionName;
        public final int versionCode;

        Version(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }
    }

    private static final Version VERSION = new Version("4.10.0", 41000);

    public static Version version() {
        return VERSION;
    }
}
