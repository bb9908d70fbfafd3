/*
 * Packages the audio dump directory for one call into a zip archive and reports it under the
 * "audioDump" event, together with the user id and call id. prepare builds the zip only when the
 * directory lists at least one entry. The zipFile field it sets is what isCommit and addFilePart
 * depend on. dispose removes the zip and, when the engine-wide flag allows, the dump directory as
 * well.
 */
package com.netease.nrtc.reporter.audiodump;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.reporter.BaseReporter;
import com.netease.nrtc.utility.logupload.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioDumpReporter extends BaseReporter {
    private File zipFile;
    private String dumpPath;
    private long callId;

    /**
     * Builds a reporter for one dump directory and call, then runs report() on it straight away.
     */
    public static void start(Context context, String dumpPath, long callId) {
        new AudioDumpReporter(context, dumpPath, callId).report();
    }

    public AudioDumpReporter(Context context, String dumpPath, long callId) {
        super(context);
        this.dumpPath = dumpPath;
        this.callId = callId;
    }

    @Override
    public void prepare() {
        if (TextUtils.isEmpty(dumpPath)) return;
        try {
            File dumpDir = new File(dumpPath);
            File[] dumpFiles = dumpDir.listFiles();
            // A missing directory makes listFiles return null, and an empty one returns zero
            // entries; in both cases zipFile stays null, so isCommit returns false.
            if (dumpFiles == null || dumpFiles.length == 0) return;
            // The archive is a sibling of the directory, not inside it: for a dumpPath of /x/dump
            // the zip is /x/dump_audioDump.zip.
            zipFile = new File(dumpPath + "_audioDump.zip");
            if (zipFile != null) {
                ZipUtils.zipPath(dumpPath, zipFile.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isCommit() {
        return zipFile != null;
    }

    @Override
    public void addPrivateFiled(JSONObject reporter) throws JSONException {
        JSONObject audioDump = new JSONObject();
        audioDump.put("uid", EngineConstants.uid);
        audioDump.put("cid", callId);
        reporter.put(eventName(), audioDump);
    }


    @Override
    public void addFilePart(PrintWriter writer, OutputStream outputStream) throws IOException {
        writeFile(writer, outputStream, "audioDump", "_audioDump.zip", zipFile);
    }

    @Override
    public void dispose() {
        // The dump directory is kept unless the engine flag asks for removal, while the zip is
        // deleted whenever it exists.
        if (EngineConstants.deleteDumpFiles) {
            deleteFile(dumpPath);
        }
        if (zipFile != null && zipFile.exists()) {
            zipFile.delete();
        }

    }

    @Override
    public String eventName() {
        return "audioDump";
    }
}
