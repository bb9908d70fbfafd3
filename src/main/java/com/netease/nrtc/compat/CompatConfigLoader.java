/*
 * Keeps a compatibility config cached on disk as a serialized record of engine version, ETag
 * string and config map, and refreshes it from a URL. The constructor calls refresh, which reads
 * the cache under a lock on the class object, passes its "default" map to merge and, in some
 * cases, its "extra" map too. It then starts a background download when the cache is too old, was
 * written by another engine version, or carried extra entries. The download writes a temporary
 * file and swaps it in under the same lock, or on 304 only refreshes the file timestamp.
 */
package com.netease.nrtc.compat;

import com.netease.nrtc.base.IoUtil;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.config.json.ConfigParser;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 自动异步下载的兼容性配置本地存储和加载器
 */
public class CompatConfigLoader extends CompatBase {

    private final String configUrl;
    private final String cacheDir;
    private final String configName;
    /**
     * Maximum cache age in milliseconds, compared with the current time minus the cache file's
     * last-modified time.
     */
    private final long maxAge;
    private final ConfigParser parser;

    CompatConfigLoader(String url, String path, long age, CompatInfo info) {
        super(info);
        this.configUrl = url;
        this.cacheDir = path;
        this.maxAge = age;
        this.parser = info.parser;
        this.configName = info.name;
        // Runs on the constructing thread, so the cache read and merge finish before the
        // constructor returns; only the download is asynchronous.
        refresh();
    }

    public void refresh() {
        if (parser == null) {
            Trace.error("Compat", "prepare " + configName + " config error: no parser!");
            return;
        }
        if (TextUtil.isBlank(configUrl)) {
            Trace.error("Compat", "prepare " + configName + " config error: url is blank!");
            return;
        }
        if (TextUtil.isBlank(cacheDir)) {
            Trace.error("Compat", "prepare " + configName + " config error: cache path is blank!");
            return;
        }

        // The cache name comes from the config name, for example "official" gives
        // "official_config" inside cacheDir.
        final File cacheFile = new File(cacheDir, configName + "_config");

        // 先解析缓存文件 再检查是否需要更新
        Map<String, Object> cache = null;
        String versionCode = null;
        // With no readable cache these stay 0, so the interval equals the current epoch time and
        // lastVer differs from any nonzero engine version, which forces a download.
        int lastVer = 0;
        long lastModified = 0;
        // The lock on the class object is shared by every instance and by fetchFromServer, so a
        // read never overlaps the delete-and-rename of a new cache file.
        synchronized (CompatConfigLoader.class) {
            if (cacheFile.exists() && cacheFile.isFile() && cacheFile.canRead()) {
                ObjectInputStream input = null;
                FileInputStream fileInput = null;
                try {
                    long startTime = System.currentTimeMillis();
                    fileInput = new FileInputStream(cacheFile);
                    input = new ObjectInputStream(fileInput);

                    // Reads must follow the write order in fetchFromServer: int version, UTF ETag,
                    // then the map.
                    lastVer = input.readInt();
                    versionCode = input.readUTF();

                    //noinspection unchecked
                    cache = (Map<String, Object>) input.readObject();
                    lastModified = cacheFile.lastModified();
                    Trace.info("Compat", "prepare " + configName + " config from cache used " + (System.currentTimeMillis() - startTime) + " ms");
                } catch (Exception e) {
                    Trace.error("Compat", "prepare " + configName + " config from cache error:" + e.getMessage());
                    // A corrupt cache is removed. If the failure came after the version was read,
                    // cache stays null and lastModified stays 0, so a fresh download is still
                    // triggered.
                    cacheFile.delete();
                } finally {
                    IoUtil.closeQuietly(input);
                    IoUtil.closeQuietly(fileInput);
                }
            }
        }

        boolean hasExtra = false;
        if (cache != null) {
            //noinspection unchecked
            final Map<String, Object> map = (Map<String, Object>) cache.get("default");
            if (map != null) {
                // 统一兼容
                merge(map, false);
            }
            //noinspection unchecked
            final Map<String, Object> extra = (Map<String, Object>) cache.get("extra");
            // Extra entries apply only to the "official" config and only when the cache was
            // written by the running engine version.
            if (extra != null && !extra.isEmpty() && lastVer == IRtcEngine.versionCode() && configName.equals("official")) {
                // 灰度兼容
                hasExtra = true;
                merge(extra, true);
            }
        }

        // 检查配置是否要下载新的包
        long interval = System.currentTimeMillis() - lastModified;
        Trace.info("Compat", configName + " compat need refresh ? (interval=" + interval + ", lastVer=" + lastVer + ", currentVer=" + IRtcEngine.versionCode() + ", gray=" + hasExtra + ")");
        // Because hasExtra forces a fetch, a cache with extra entries is rechecked on every
        // refresh regardless of age.
        if (interval > maxAge || lastVer != IRtcEngine.versionCode() || hasExtra) {
            // 缓存来自别的引擎版本时不带 ETag 请求，整包下载后以当前版本号存下
            final String finalVer = lastVer == IRtcEngine.versionCode() ? versionCode : null;
            new Thread(() -> fetchFromServer(cacheFile, finalVer)).start();
        }
    }

    /**
     * 从服务器获取最新配置
     */
    private void fetchFromServer(File cacheFile, String versionCode) {
        HttpURLConnection connection = null;
        ObjectOutputStream output = null;
        try {
            connection = (HttpURLConnection) new URL(configUrl).openConnection();
            connection.setConnectTimeout(5000);
            // The stored ETag is sent as If-None-Match. An empty stored ETag sends no header and
            // asks for the full config.
            if (TextUtil.isNotEmpty(versionCode)) {
                connection.setRequestProperty("If-None-Match", versionCode);
                Trace.info("Compat", "request new " + configName + " compat from server(" + versionCode + ")");
            }
            final int code = connection.getResponseCode();
            // The temporary file sits in the cache directory, so the later rename stays within one
            // directory. The millisecond timestamp keeps concurrent downloads apart.
            final File tempFile = new File(cacheFile.getParentFile(), "config_temp_" + System.currentTimeMillis());
            switch (code) {
                case 200:
                    Map<String, Object> config = parser.parse(connection.getInputStream());
                    String eTag = connection.getHeaderField("ETag");
                    connection.disconnect();
                    // An empty parsed config leaves the existing cache file untouched.
                    if (!config.isEmpty()) {
                        // Marks the temporary file for removal at JVM exit in case the rename
                        // below does not consume it.
                        tempFile.deleteOnExit();
                        output = new ObjectOutputStream(new FileOutputStream(tempFile));
                        output.writeInt(IRtcEngine.versionCode());
                        output.writeUTF(eTag == null ? "" : eTag);
                        output.writeObject(config);
                        output.flush();
                        boolean rename;
                        synchronized (CompatConfigLoader.class) {
                            // The old file is deleted first because File.renameTo can fail when
                            // the target already exists on some platforms.
                            cacheFile.delete();
                            rename = tempFile.renameTo(cacheFile);
                        }
                        Trace.info("Compat", "prepare " + configName + " config from server: updated (" + eTag + ") , rename : " + rename);
                    } else {
                        Trace.info("Compat", "prepare " + configName + " config from server: flush error");
                    }
                    break;
                case 304:
                    // 配置没有更新, 调整时间戳
                    synchronized (CompatConfigLoader.class) {
                        // A 304 response keeps the cached content but resets its age, so the next
                        // interval check counts from now.
                        cacheFile.setLastModified(System.currentTimeMillis());
                    }
                    Trace.info("Compat", "prepare " + configName + " config from server: unmodified");
                    break;
                default:
                    Trace.info("Compat", "prepare " + configName + " config from server: http error code " + code);
                    break;
            }
        } catch (Exception e) {
            // Any network, parse or write failure is only logged, and the existing cache stays in
            // place for the next refresh.
            Trace.error("Compat", "prepare " + configName + " config from server: " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(output);
        }
    }
}
