/*
 * Process-wide singleton that passes connectivity changes on to registered listeners. The first
 * addListener that finds an application context registers a receiver for connectivity broadcasts
 * and records the current type, and removing the last listener unregisters it. On each broadcast
 * the type is computed again, and listeners hear about it only when it differs from the last value
 * seen.
 */
package com.netease.nrtc.utility.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.nrtc.engine.impl.EngineConstants;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 监听系统网络变化，网络类型改变时通知监听者
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onNetworkTypeChanged(int networkType);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final CopyOnWriteArraySet<NetworkListener> listeners = new CopyOnWriteArraySet<>();
    private Context context;
    private int lastType = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int type = NetworkUtil.getNetworkType(c);
            // Broadcasts that report the type already seen are ignored, so listeners get one call
            // per actual change.
            if (type != lastType) {
                lastType = type;
                for (NetworkListener listener : listeners) {
                    listener.onNetworkTypeChanged(type);
                }
            }
        }
    };

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NetworkListener listener) {
        listeners.add(listener);
        // Registers once per active period; if EngineConstants.context is still null, the listener
        // is stored but gets nothing until a later addListener finds a context.
        if (context == null && EngineConstants.context != null) {
            context = EngineConstants.context.getApplicationContext();
            // Seeded with the current type so that a first broadcast reporting the same type is
            // not forwarded as a change.
            lastType = NetworkUtil.getNetworkType(context);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        listeners.remove(listener);
        // Unregisters only when no listeners remain and a receiver is registered; clearing context
        // lets the next addListener register again.
        if (listeners.isEmpty() && context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
