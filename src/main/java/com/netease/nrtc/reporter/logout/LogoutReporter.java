/*
 * Reports a logout from a channel. The only data it adds is a "logout" object holding the current
 * uid, the channel id given to the constructor and the time in milliseconds when the fields are
 * added. It sends no file part, and prepare and dispose do nothing.
 */
package com.netease.nrtc.reporter.logout;

import android.content.Context;

import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.reporter.BaseReporter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutReporter extends BaseReporter {
    private String channelId;

    public LogoutReporter(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    public void prepare() {

    }

    /**
     * EngineConstants.uid is read here rather than in the constructor, so it takes the value it
     * has when the report is built.
     */
    @Override
    public void addPrivateFiled(JSONObject reporter) throws JSONException {
        JSONObject logoutInfo = new JSONObject();
        logoutInfo.put("uid", EngineConstants.uid);
        logoutInfo.put("cid", channelId);
        logoutInfo.put("time", System.currentTimeMillis());
        // The key is taken from eventName(), so changing "logout" there also renames this object.
        reporter.put(eventName(), logoutInfo);
    }

    @Override
    public void addFilePart(PrintWriter writer, OutputStream outputStream) throws IOException {

    }

    @Override
    public void dispose() throws Exception {

    }

    @Override
    public String eventName() {
        return "logout";
    }
}
