/*
 * Drives the ConfigController singleton through a Robolectric-shadowed ConnectivityManager. It
 * starts on Wi-Fi, lowers the network type in use first through a remote type and then through a
 * connectivity broadcast, changes audio, video and bitrate settings, and checks both the snapshot
 * values and the exact order of listener callbacks. release at the end clears the singleton's
 * state, so a later getInstance starts again from the defaults.
 */
package com.netease.nrtc.utility;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.utility.config.ConfigController;
import com.netease.nrtc.utility.network.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigControllerTest {

    @Test
    public void networkTypeProfilesAndListeners() {
        Application app = RuntimeEnvironment.getApplication();
        EngineConstants.context = app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set before init so that the first snapshot already reports Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<String> changes = new ArrayList<>();
        ConfigController controller = ConfigController.getInstance();
        controller.init(app);
        controller.registerListener(new ConfigController.ConfigChangeListener() {
            @Override
            public void onConfigChanged(boolean network, boolean audio, boolean video, int type) {
                changes.add(network + "," + audio + "," + video + "," + type);
            }
        }, true);
        assertEquals(NetworkUtil.TYPE_WIFI, controller.getSnapshot().networkType);

        // the network type in use is the worse of the local and the remote one
        controller.setRemoteNetworkType(NetworkUtil.TYPE_3G);
        assertEquals(NetworkUtil.TYPE_3G, controller.getSnapshot().networkType);
        // The switch to mobile EDGE takes effect only when the connectivity broadcast is
        // delivered, and delivery happens on the main looper, hence the idle call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // EDGE is counted as 2G, which is worse than the remote 3G, so 2G becomes the type in use.
        assertEquals(NetworkUtil.TYPE_2G, controller.getSnapshot().networkType);

        controller.setAudioCodecMode(true, false);
        assertEquals(true, controller.getSnapshot().fullBandMode);
        controller.setVideoProfile(640, 480, 15, 1);
        controller.setVideoResolution(640, 480, 1);
        controller.setDefaultBitrate(800000, 2);
        // Resolution and bitrate are kept per stream type: type 1 got a resolution and type 2 only
        // a bitrate, so the width for type 2 reads 0.
        assertEquals(640, controller.getResolution(1).getWidth());
        assertEquals(0, controller.getResolution(2).getWidth());
        assertEquals(800000, controller.getDefaultBitrate(2));
        // Each entry is network,audio,video,type: two network changes, then one audio change, then
        // one video change tagged with type 1, and every other entry carries -1 as the type.
        assertEquals("[true,false,false,-1, true,false,false,-1, false,true,false,-1, false,false,true,1]",
                changes.toString());

        // After release, the bitrate set for type 2 is back to 0 when read through a fresh
        // getInstance.
        controller.release();
        assertEquals(0, ConfigController.getInstance().getDefaultBitrate(2));
    }
}
