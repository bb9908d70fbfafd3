/*
 * Static forwarder from IoUtil.closeQuietly to IOUtils.closeQuietly in this package, passing the
 * argument unchanged.
 */
package com.netease.nrtc.base;

import java.io.Closeable;

public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
