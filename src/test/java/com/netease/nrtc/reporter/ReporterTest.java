/*
 * Exercises each event reporter end to end against a LocalServer. setUp points the static
 * BaseReporter.reportUrl at the server and fills the static EngineConstants fields the reporters
 * read. Each test triggers a report and then takes the captured request from server.await, where
 * await(n) yields the n-th request received. Bodies are form-data parts, so reporterHeader cuts
 * the JSON out of the part named reporterHeader before the assertions read its common and event
 * sections. Because the URL is static, tearDown stops the server and puts the saved URL back for
 * later tests.
 */
package com.netease.nrtc.reporter;

import com.netease.nrtc.LocalServer;
import com.netease.nrtc.engine.impl.EngineConstants;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.reporter.audiodump.AudioDumpReporter;
import com.netease.nrtc.reporter.deviceinfo.DeviceInfoReporter;
import com.netease.nrtc.reporter.function.FunctionEvent;
import com.netease.nrtc.reporter.function.FunctionReporter;
import com.netease.nrtc.reporter.login.LoginInfo;
import com.netease.nrtc.reporter.login.LoginReporter;
import com.netease.nrtc.reporter.logout.LogoutReporter;
import com.netease.nrtc.reporter.manager.ReportManager;
import com.netease.nrtc.reporter.quality.QualityReporter;
import com.netease.nrtc.reporter.timeout.TimeoutReporter;
import com.netease.nrtc.stats.RTCStats;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;
    /**
     * Initialised when the instance is built, before setUp runs, so it keeps the real endpoint
     * that tearDown restores.
     */
    private final String statsUrl = BaseReporter.reportUrl;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        BaseReporter.reportUrl = server.url("/statics/report/common/form");
        // The reporters take context, app key and uid from these statics; "app-key" comes back in
        // the appkey header and in the deviceinfo event.
        EngineConstants.context = RuntimeEnvironment.getApplication();
        EngineConstants.appKey = "app-key";
        EngineConstants.uid = 42;
    }

    @After
    public void tearDown() {
        server.stop();
        BaseReporter.reportUrl = statsUrl;
    }

    @Test
    public void loginPostsEventWithCommonHeader() throws Exception {
        LoginInfo info = new LoginInfo();
        info.setCid("99");
        info.setMeetingMode(true);
        info.setQosAlgorithm(1);
        info.setResult(101);
        new LoginReporter(RuntimeEnvironment.getApplication(), info).report();

        LocalServer.Request request = server.await(1);
        // The app key and SDK version travel as HTTP headers as well as inside the JSON.
        assertEquals("app-key", request.headers.getFirst("appkey"));
        assertEquals("4.10.0", request.headers.getFirst("sdkver"));
        JSONObject payload = reporterHeader(request);
        assertEquals("nrtc", payload.getJSONObject("common").getString("sdk_type"));
        JSONObject login = payload.getJSONObject("event").getJSONObject("login");
        // The reporter converts the raw values: meeting mode true is sent as 1, qos algorithm 1 as
        // the name BBR, and result 101 as -1, while cid stays the string "99".
        assertEquals(1, login.getInt("meeting_mode"));
        assertEquals("BBR", login.getString("qos_algorithm"));
        assertEquals(-1, login.getInt("result"));
        assertEquals("99", login.getString("cid"));
    }

    @Test
    public void audioDumpUploadsZipAndCleansUp() throws Exception {
        File dump = tmp.newFolder("dump");
        Files.write(new File(dump, "near.pcm").toPath(), new byte[]{1, 2, 3});
        // a sub folder's file of the same name keeps its path in the zip
        Files.write(tmp.newFolder("dump", "mic").toPath().resolve("near.pcm"), new byte[]{4});
        // With this flag set, the reporter deletes the dump folder once the upload is done, which
        // the polling at the end waits for.
        EngineConstants.deleteDumpFiles = true;
        // 5 is the call id, echoed back as the cid of the audioDump event.
        AudioDumpReporter.start(RuntimeEnvironment.getApplication(), dump.getPath(), 5);

        LocalServer.Request request = server.await(1);
        // The zip travels as a file part of the form, under the field name audioDump.
        assertTrue(request.text().contains("name=\"audioDump\"; filename=\"_audioDump.zip\""));
        assertTrue(request.text().contains("near.pcm"));
        assertTrue(request.text().contains("mic/near.pcm"));
        assertEquals(5, reporterHeader(request).getJSONObject("event").getJSONObject("audioDump").getLong("cid"));
        // Cleanup runs after the upload, so the test polls for up to 100 x 50 ms = 5 s instead of
        // checking at once.
        for (int i = 0; i < 100 && dump.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dump.exists());
        // The temporary zip is written beside the folder, named as the folder path plus
        // _audioDump.zip, and it must be gone too.
        assertFalse(new File(dump.getPath() + "_audioDump.zip").exists());
    }

    @Test
    public void deviceInfoRetriesAfterFailedPost() throws Exception {
        // Every post gets HTTP 500, so the first attempt fails and the reporter has to send a
        // second request.
        server.status = 500;
        DeviceInfoReporter.start();
        assertNotNull(server.await(2));
        // Index 1 is the second request, the retry; its deviceinfo event still carries the
        // platform and the app key set in setUp.
        JSONObject device = reporterHeader(server.requests.get(1)).getJSONObject("event").getJSONObject("deviceinfo");
        assertEquals("Android", device.getString("platform"));
        assertEquals("app-key", device.getString("app_key"));
    }

    @Test
    public void timeoutDetectsAddressesBeforeReporting() throws Exception {
        // One socket keeps listening and the other is closed at once, giving one reachable and one
        // refused local address for the detection step.
        ServerSocket open = new ServerSocket(0);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        RtcConfig config = new RtcConfig();
        config.channel = 8;
        config.detect = Arrays.asList("127.0.0.1:" + open.getLocalPort(), "127.0.0.1:" + closed.getLocalPort());
        new TimeoutReporter(RuntimeEnvironment.getApplication(), config,
                new NEMediaEngineConfig(Arrays.asList("t1", "t2"), Collections.singletonList("p1")), "s1").report();

        JSONObject timeout = reporterHeader(server.await(1)).getJSONObject("event").getJSONObject("timeout");
        // The turn addresses from the media engine config are joined with commas, in list order.
        assertEquals("t1,t2", timeout.getString("turnaddrs"));
        // Two addresses are probed but only one detect result is expected, and it carries code
        // 200.
        assertEquals(1, timeout.getJSONArray("detectres").length());
        assertEquals(200, timeout.getJSONArray("detectres").getJSONObject(0).getInt("code"));
        open.close();
    }

    @Test
    public void logoutAndQualityEvents() throws Exception {
        // The test expects the logout request to arrive first and the quality request second.
        new LogoutReporter(RuntimeEnvironment.getApplication(), "77").report();
        QualityReporter quality = new QualityReporter(RuntimeEnvironment.getApplication(), 77, 42);
        // The transmit stats go out as the single tx object, while the receive stats are collected
        // into the rx array.
        quality.setTxStats(new RTCStats(Collections.singletonMap("bitrate", 300)));
        quality.addRxStats(new RTCStats(Collections.singletonMap("loss", 2)));
        quality.report();

        assertEquals("77", reporterHeader(server.await(1)).getJSONObject("event").getJSONObject("logout").getString("cid"));
        JSONObject q = reporterHeader(server.await(2)).getJSONObject("event").getJSONObject("quality");
        assertEquals(300, q.getJSONObject("tx").getInt("bitrate"));
        assertEquals(2, q.getJSONArray("rx").getJSONObject(0).getInt("loss"));
    }

    @Test
    public void reportManagerFlushesEveryTwentiethEvent() throws Exception {
        // The session id is set statically and shows up in the common header that the manager
        // builds.
        ReportManager.setSessionId("session-1");
        assertEquals("session-1", ReportManager.getInstance().buildCommonHeader().getString("session_id"));
        ReportManager.getInstance().start();
        // Twenty events fill exactly one batch, so the manager sends them together in one request.
        for (int i = 0; i < 20; i++) {
            ReportManager.getInstance().addEvent(new FunctionEvent(FunctionReporter.SET_CAMERA, i % 2 == 0));
        }
        JSONObject payload = reporterHeader(server.await(1));
        // stop is called only after the batch has been received, so the flush must come from
        // reaching twenty events and not from stopping.
        ReportManager.getInstance().stop();
        assertEquals(20, payload.getJSONObject("event").getJSONArray("function").length());
        assertEquals("set_camera", payload.getJSONObject("event").getJSONArray("function").getJSONObject(0).getString("name"));
        // nameOf gives the same name that appears in the posted function events.
        assertEquals("set_camera", FunctionReporter.nameOf(FunctionReporter.SET_CAMERA));
    }

    /**
     * Finds the reporterHeader part header, skips the blank line after it and reads up to the next
     * CRLF, so the JSON must sit on one line.
     */
    private static JSONObject reporterHeader(LocalServer.Request request) throws Exception {
        String text = request.text();
        String mark = "name=\"reporterHeader\"\r\n\r\n";
        int start = text.indexOf(mark) + mark.length();
        return new JSONObject(text.substring(start, text.indexOf("\r\n", start)));
    }
}
