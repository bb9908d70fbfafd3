/*
 * Reports a single LoginInfo under the "login" event, adding the time and network type at the
 * moment the JSON is built. It has no preparation, file part or cleanup, and isCommit returns
 * false when it is constructed with a null info.
 */
package com.netease.nrtc.reporter.login;

import android.content.Context;

import com.netease.nrtc.reporter.BaseReporter;
import com.netease.nrtc.utility.network.NetworkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReporter extends BaseReporter {

    private LoginInfo info;

    public LoginReporter(Context context, LoginInfo loginInfo) {
        super(context);
        this.info = loginInfo;
    }

    @Override
    protected boolean isCommit() {
        // addPrivateFiled dereferences info without its own null check.
        return info != null;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void addPrivateFiled(JSONObject reporter) throws JSONException {
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("uid", info.getUid());
        loginInfo.put("cid", info.getCid());
        // meeting_mode is sent as 1 or 0, while the recording and speaker flags are sent as JSON
        // booleans. qos_algorithm goes out as a name string and result as the normalised code.
        loginInfo.put("meeting_mode", info.isMeetingMode() ? 1 : 0);
        loginInfo.put("a_record", info.isAudioRecord());
        loginInfo.put("v_record", info.isVideoRecord());
        loginInfo.put("record_type", info.getRecordType());
        loginInfo.put("host_speaker", info.isHostSpeaker());
        loginInfo.put("server_ip", info.getServerIp());
        loginInfo.put("qos_algorithm", info.getQosAlgorithm());
        loginInfo.put("result", info.getResult());
        // time and network are read when this method runs, so they reflect when the payload is
        // built rather than when the login happened.
        loginInfo.put("time", System.currentTimeMillis());
        loginInfo.put("network", NetworkUtil.getNetworkType(context));
        reporter.put(eventName(), loginInfo);
    }

    @Override
    public void addFilePart(PrintWriter writer, OutputStream outputStream) throws IOException {

    }

    @Override
    public void dispose() {

    }

    @Override
    public String eventName() {
        return "login";
    }
}
