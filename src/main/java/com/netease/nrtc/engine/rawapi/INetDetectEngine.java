/*
 * Probes a set of host:port addresses on a new background thread for each call. It tries a TCP
 * connect to each address in turn and calls back once per address on that thread. Each result
 * carries 200 on success or 408 on any failure, plus the elapsed time.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Set;

/**
 * 网络探测：对每个地址做一次 TCP 连接，每个地址回调一次
 */
public interface INetDetectEngine {

    interface Callback {
        void onResult(int code, RtcNetDetectResult result);
    }

    static void startNetDetect(Context context, String sessionId, Callback callback, Set<String> addresses,
                               Set<?> proxies, Set<Integer> types, int flags, int probes) {
        // Copying the set up front lets the caller change its own set after this method returns.
        final ArrayList<String> list = new ArrayList<>(addresses);
        new Thread(() -> {
            for (String address : list) {
                int code = 408;
                long start = SystemClock.elapsedRealtime();
                // Splits at the last colon. An address with no colon makes substring throw, which
                // is caught and reported as 408.
                int colon = address.lastIndexOf(':');
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address.substring(0, colon),
                            Integer.parseInt(address.substring(colon + 1))), 3000);
                    code = 200;
                } catch (Exception e) {
                    // 连接失败按超时处理
                }
                callback.onResult(code, new RtcNetDetectResult(address, code, SystemClock.elapsedRealtime() - start));
            }
        }, "nrtc_net_detect").start();
    }
}
