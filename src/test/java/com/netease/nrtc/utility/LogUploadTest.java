/*
 * Checks the log upload flow against a LocalServer. The test writes log and non-log files, points
 * FileUploader's static upload and notice URLs at the server, asks LogUploadService to upload for
 * a CallSession, and runs the pending upload. The first request must carry a zip of just the log
 * files at the session's key, and the second must notify the log endpoint with the call id, uid
 * and key. The temporary zip must then be deleted. The saved URLs are put back at the end.
 */
package com.netease.nrtc.utility;

import android.app.Application;

import com.netease.nrtc.LocalServer;
import com.netease.nrtc.engine.impl.CallSession;
import com.netease.nrtc.utility.logupload.LogUploadService;
import com.netease.nrtc.utility.upload.FileUploader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipsLogFilesAndUploads() throws Exception {
        File dir = tmp.newFolder("logs");
        // Both nrtc.log files must end up in the zip and notes.txt must be left out.
        for (String name : Arrays.asList("nrtc.log", "nrtc.log.1", "notes.txt")) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        LocalServer server = new LocalServer();
        String nos = FileUploader.uploadServer;
        FileUploader.uploadServer = server.url("/nos");
        String notice = FileUploader.noticeUrl;
        FileUploader.noticeUrl = server.url("/log/uploadSdkLog.action");
        LogUploadService service = LogUploadService.createService(dir.getPath());
        // 123 is the call id and 42 the uid, and logs/123.zip is the key, used both as the upload
        // path and in the notice.
        service.upload(new CallSession(123, 42, "logs/123.zip", "dev"));
        // Runs the queued upload now, so the test does not depend on a background schedule.
        service.runPendingUpload();

        LocalServer.Request request = server.await(1);
        assertEquals("/nos/logs/123.zip", request.uri);
        List<String> entries = new ArrayList<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(filePart(request)));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            entries.add(e.getName());
        }
        // The order of zip entries is not fixed, so the names are sorted before comparing.
        entries.sort(null);
        assertEquals(Arrays.asList("nrtc.log", "nrtc.log.1"), entries);

        // after the upload the log service is told the call id and key, and the temporary zip goes
        String query = server.await(2).uri;
        assertTrue(query.startsWith("/log/uploadSdkLog.action?cid=123&uid=42&"));
        // The key shows up encoded twice: the slash becomes %2F, and its percent sign then becomes
        // %25, giving %252F.
        assertTrue(query.contains("sdkLogUrl=logs%252F123.zip"));
        File zipFile = new File(dir, "tmp_123.zip");
        // The zip is deleted after the notice, so the test polls for up to 100 x 50 ms = 5 s.
        for (int i = 0; i < 100 && zipFile.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(zipFile.exists());
        FileUploader.uploadServer = nos;
        FileUploader.noticeUrl = notice;
        server.stop();
    }

    /**
     * Returns the raw file bytes from the blank line after the filename header up to the last CRLF
     * before a boundary, cut from body so that the zip bytes come back as sent.
     */
    private static byte[] filePart(LocalServer.Request request) {
        String text = request.text();
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.lastIndexOf("\r\n--");
        return Arrays.copyOfRange(request.body, start, end);
    }
}
