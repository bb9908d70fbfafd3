/*
 * Packs one sending-side stats snapshot and any number of receiving-side snapshots, with the user
 * and channel ids, into a report header under the "quality" key. Callers fill the stats through
 * setTxStats and addRxStats before the base reporter asks for the private field. The prepare,
 * file-part and dispose hooks do nothing here.
 */
package com.netease.nrtc.reporter.quality;

import android.content.Context;

import com.netease.nrtc.reporter.BaseReporter;
import com.netease.nrtc.stats.RTCStats;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityReporter extends BaseReporter {

    private final long channelId;
    private final long userId;

    /**
     * Only the last value passed to setTxStats is kept, and it stays null until set.
     */
    private RTCStats txStats;
    /**
     * Grows in arrival order and is never cleared here.
     */
    private List<RTCStats> rxStats = new ArrayList<>();

    public QualityReporter(Context context, long channelId, long userId) {
        super(context);
        this.channelId = channelId;
        this.userId = userId;
    }

    public void setTxStats(RTCStats stats) {
        this.txStats = stats;
    }

    public void addRxStats(RTCStats stats) {
        this.rxStats.add(stats);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void addPrivateFiled(JSONObject header) throws JSONException {
        JSONObject qualityFiled = new JSONObject();
        // Without tx stats the "tx" key is left out. "rx" is always written, as an empty array if
        // nothing was added.
        if (txStats != null) {
            qualityFiled.put("tx", txStats.toJson());
        }
        JSONArray rxFiled = new JSONArray();
        for (RTCStats rxTmp : rxStats) {
            if (rxTmp != null) {
                rxFiled.put(rxTmp.toJson());
            }
        }
        qualityFiled.put("rx", rxFiled);
        qualityFiled.put("uid", userId);
        qualityFiled.put("cid", channelId);

        // The header gets one key, e.g. "quality": {"tx":…, "rx":[…], "uid":…, "cid":…}.
        header.put(eventName(), qualityFiled);
    }

    @Override
    public String eventName() {
        return "quality";
    }

    @Override
    public void addFilePart(PrintWriter writer, OutputStream stream) throws IOException {

    }

    @Override
    public void dispose() {

    }
}
