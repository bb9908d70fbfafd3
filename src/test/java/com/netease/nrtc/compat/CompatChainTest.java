/*
 * Robolectric tests for the compat config chain. They cover per-key value checks in ConfigKeys,
 * JsonConfigParser's group selection, and the merging of builtin, file and fixed sources in
 * CompatHelper. They also cover a server-backed source that caches with ETags. Each test builds
 * its own sources over files in a TemporaryFolder, and the server test uses LocalServer as the
 * remote endpoint.
 */
package com.netease.nrtc.compat;

import com.netease.nrtc.LocalServer;
import com.netease.nrtc.config.CompatHelper;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.FeatureFlags;
import com.netease.nrtc.config.json.JsonConfigParser;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompatChainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance per method, so the group names set in one test do not carry
     * into another.
     */
    private final JsonConfigParser parser = new JsonConfigParser(ConfigKeys.ANNOTATED_PROVIDER);

    @Test
    public void getValueValidatesAndCoercesPerKey() throws Exception {
        // Values are checked against each key's rules. 2.0 becomes the integer 2 and 1.5 becomes a
        // float, while 7, 2.5, an unknown codec, the string "true" for a blacklist and an unknown
        // key all give null.
        assertEquals(2, ConfigKeys.getValue("audio.mode", 2.0));
        assertNull(ConfigKeys.getValue("audio.mode", 7));
        assertNull(ConfigKeys.getValue("audio.mode", 2.5));
        assertEquals(1.5f, ConfigKeys.getValue("audio.apm.fixgain1", 1.5));
        assertEquals("opus", ConfigKeys.getValue("audio.codec", "opus"));
        assertNull(ConfigKeys.getValue("audio.codec", "mp3"));
        assertNull(ConfigKeys.getValue("audio.hw_aec.blacklist", "true"));
        assertNull(ConfigKeys.getValue("no.such.key", 1));
        // A JSON array becomes a list, but one with a numeric element gives null for this key. A
        // JSON object for a profile becomes a map whose values are converted the same way.
        assertEquals(Arrays.asList("audio/flac"),
                ConfigKeys.getValue("audio.decoder.mime.blacklist", new JSONArray("[\"audio/flac\"]")));
        assertNull(ConfigKeys.getValue("audio.decoder.mime.blacklist", new JSONArray("[1]")));
        Map<?, ?> voip = (Map<?, ?>) ConfigKeys.getValue("audio.profile.voip", new JSONObject("{\"audio.mode\":2}"));
        assertEquals(2, voip.get("audio.mode"));
    }

    @Test
    public void parserReadsDefaultAndExtraGroups() throws Exception {
        // g1 is listed twice and g3 not at all. The asserts show that only listed groups are read
        // and each section is flattened into one map. Default keeps two keys, audio.mode and
        // audio.aec.type, without video.encoder, and input that is not JSON gives an empty map.
        parser.setGroupNames(Arrays.asList("g1", "g2", "g1"));
        Map<String, Object> config = parser.parse(new ByteArrayInputStream(("{\"default\":{\"g1\":{\"audio.mode\":1},"
                + "\"g2\":{\"video.encoder\":\"vp8\",\"audio.aec.type\":3},\"g3\":{\"audio.ns.level\":1}},"
                + "\"extra\":{\"g2\":{\"audio.ns.level\":2}}}").getBytes()));
        Map<?, ?> defaults = (Map<?, ?>) config.get("default");
        assertEquals(2, defaults.size());
        assertEquals(1, defaults.get("audio.mode"));
        assertEquals(3, defaults.get("audio.aec.type"));
        assertEquals(2, ((Map<?, ?>) config.get("extra")).get("audio.ns.level"));
        assertTrue(parser.parse(new ByteArrayInputStream("not json".getBytes())).isEmpty());
    }

    @Test
    public void chainMergesBuiltinFileAndFixed() throws Exception {
        File json = tmp.newFile("compat.json");
        write(json, "{\"default\":{\"video.hw_encoder.alignment.blacklist\":16,\"audio.mode\":9,"
                + "\"audio.profile.voip\":{\"audio.recorder.source\":7}}}");
        // The file source drops audio.mode 9, as the assert below shows, while it keeps the
        // alignment value 16.
        CompatBase file = new CompatInfo("file", 1, parser).fileCompat(json.getPath());
        CompatBase builtin = new BuiltinCompat(new CompatInfo("builtin", 2, parser));
        FixedCompat fixed = new FixedCompat(new CompatInfo("fixed", 0, parser));
        assertFalse(builtin.has(ConfigKeys.AUDIO_HW_AGC_BLACKLIST.key));
        file.reload(false);
        builtin.reload(false);
        // After loadParsed of the voip profile, the file source answers audio.recorder.source with
        // 7 directly.
        file.loadParsed(ConfigKeys.AUDIO_PROFILE_VOIP.key);

        CompatHelper chain = CompatHelper.of(null);
        chain.add(builtin);
        chain.add(file);
        chain.add(fixed);
        assertEquals(16, chain.get(ConfigKeys.VIDEO_HW_ENCODER_ALIGNMENT_BLACKLIST.key));
        assertEquals(false, chain.get(ConfigKeys.AUDIO_HW_AGC_BLACKLIST.key));
        assertFalse(file.has(ConfigKeys.AUDIO_MODE.key));
        assertEquals(7, file.get(ConfigKeys.AUDIO_RECORDER_SOURCE.key));
        assertTrue(FeatureFlags.has(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST));
        assertFalse(FeatureFlags.getBoolean(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST, true));
        // The chain gives null for AEC type until fixed.setMode(3), then 0 with no reload, so
        // setMode takes effect at once.
        assertNull(chain.get(ConfigKeys.AUDIO_AEC_TYPE.key));
        fixed.setMode(3);
        assertEquals(0, chain.get(ConfigKeys.AUDIO_AEC_TYPE.key));
        // The id lists fixed,file,builtin, which is the order of the numbers 0, 1, 2 given to each
        // CompatInfo and also the reverse of the add order.
        assertEquals("fixed,file,builtin", chain.getCompatId());

        // the cache serves while the source's time stamp stays; a change parses it again
        long stamp = json.lastModified();
        write(json, "{\"default\":{\"video.hw_encoder.alignment.blacklist\":8}}");
        // Restoring the stamp hides the rewrite from the cache check, which the value 16 below
        // proves.
        json.setLastModified(stamp);
        CompatBase cached = new FileCompat(json.getPath(), new CompatInfo("file", 1, parser));
        cached.reload(false);
        assertEquals(16, cached.get(ConfigKeys.VIDEO_HW_ENCODER_ALIGNMENT_BLACKLIST.key));
        // A stamp 5000 ms later counts as a change, so this new source parses the file again and
        // reads 8.
        json.setLastModified(stamp + 5000);
        CompatBase fresh = new FileCompat(json.getPath(), new CompatInfo("file", 1, parser));
        fresh.reload(false);
        assertEquals(8, fresh.get(ConfigKeys.VIDEO_HW_ENCODER_ALIGNMENT_BLACKLIST.key));
    }

    @Test
    public void loaderCachesWithEtagAndRefreshes() throws Exception {
        LocalServer server = new LocalServer();
        // serverCompat fetches in the background, so the test waits for the first GET and then
        // polls for up to 5 seconds for the cache file official_config.
        server.etag = "v1";
        server.reply = "{\"default\":{\"audio.aec.delay\":120},\"extra\":{\"audio.aec.delay\":80}}";
        File dir = tmp.newFolder();
        CompatInfo info = new CompatInfo("official", 3, parser);
        info.serverCompat(server.url("/compat"), dir.getPath(), 60000);
        assertEquals("GET", server.await(1).method);
        File cache = new File(dir, "official_config");
        for (int i = 0; i < 100 && !cache.exists(); i++) {
            Thread.sleep(50);
        }

        // a staged config in the cache: extra is merged and it is asked again with the ETag
        server.status = 304;
        CompatBase loader = info.serverCompat(server.url("/compat"), dir.getPath(), 60000);
        // A 304 carries no body, so both 120 and 80 must come from the cache written by the first
        // fetch.
        loader.reload(false);
        assertEquals(120, loader.get("audio.aec.delay"));
        loader.reload(true);
        assertEquals(80, loader.get("audio.aec.delay"));
        assertEquals("v1", server.await(2).headers.getFirst("If-None-Match"));

        // a cache from an older engine version is fetched whole, not by its ETag, so it is stored for this version
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
            out.writeInt(IRtcEngine.versionCode() - 1);
            out.writeUTF("v1");
            out.writeObject(parser.parse(new ByteArrayInputStream(server.reply.getBytes("UTF-8"))));
        }
        info.serverCompat(server.url("/compat"), dir.getPath(), 60000);
        assertNull(server.await(3).headers.getFirst("If-None-Match"));

        server.stop();
    }

    private static void write(File file, String text) throws Exception {
        // Files.write replaces the whole content and updates the modification time, which is why
        // the caching test sets the stamp back.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
