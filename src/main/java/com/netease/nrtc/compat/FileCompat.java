/*
 * Loads a device-compatibility config from a file through the parser taken from CompatInfo and
 * merges its "default" section into the base class. The constructor stores the path, parser and
 * name, then calls prepare at once. prepare keeps a serialized cache named "<name>_config" beside
 * the source file, holding the source's last-modified time followed by the parsed map. When that
 * time matches, the cache is read instead of parsing; otherwise the source is parsed and the cache
 * rewritten. Errors are logged rather than thrown.
 */
package com.netease.nrtc.compat;

import android.os.SystemClock;

import com.netease.nrtc.base.IOUtils;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.config.json.ConfigParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class FileCompat extends CompatBase {

    private final String filePath;
    private final ConfigParser parser;
    private final String name;

    FileCompat(String path, CompatInfo info) {
        super(info);
        this.filePath = path;
        this.parser = info.parser;
        this.name = info.name;

        prepare();
    }

    public void prepare() {
        // Each failed precondition returns with only an error log, so nothing is merged and no
        // cache file is touched.
        if (parser == null) {
            Trace.error("Compat", "prepare " + name + " config error: no parser!");
            return;
        }
        if (StringUtils.isBlank(filePath)) {
            Trace.error("Compat", "prepare " + name + " config error: file path is blank!");
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();

        Map<String, Object> loadedMap;
        File file = new File(filePath);
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            Trace.error("Compat", "prepare " + name + " config error: file error!");
            return;
        }

        // 缓存文件记录源文件的修改时间，一致时直接使用缓存
        File config = new File(file.getParentFile(), name + "_config");
        // Example: with the source modified at 1000 and a cache stamp of 1000, the cached map is
        // used; once the source changes to 2000 the stamps differ, this block falls through
        // without returning, and the parse below rewrites the cache with 2000.
        if (config.exists() && config.isFile() && config.canRead()) {
            loadedMap = null;
            ObjectInputStream configInput = null;
            FileInputStream fileInput = null;
            try {
                fileInput = new FileInputStream(config);
                configInput = new ObjectInputStream(fileInput);
                // Values are read in the order the write below produces them: the long stamp
                // first, then the map.
                final long configStamp = configInput.readLong();
                final long originStamp = file.lastModified();

                if (originStamp == configStamp) {
                    // The cached map can be null if a null parse result was cached; nothing is
                    // merged then, but the cache still counts as used and parsing is skipped.
                    loadedMap = (Map<String, Object>) configInput.readObject();
                    if (loadedMap != null) {
                        Map<String, Object> localConfig = (Map<String, Object>) loadedMap.get("default");
                        if (localConfig != null) {
                            merge(localConfig, false);
                        }
                    }

                    Trace.info("Compat", "prepare " + name + " config from cache used " +
                            (SystemClock.elapsedRealtime() - startTime) + " ms");
                    return;
                }
            } catch (IOException | ClassNotFoundException e) {
                // A corrupt or unreadable cache is deleted, and control falls through to parse the
                // source file.
                config.delete();
                Trace.error("Compat", "prepare " + name + " config from cache error: exception " + e.getMessage());
            } finally {
                IOUtils.closeQuietly(configInput);
                IOUtils.closeQuietly(fileInput);
            }

        }

        ObjectOutputStream configOutput = null;
        try {
            // Reached when there is no usable cache or the stamps differed; the "default" section
            // is merged before the cache is written, so a later write failure does not undo the
            // merge.
            loadedMap = parser.parseFile(filePath);
            if (loadedMap != null) {
                Map<String, Object> localConfig = (Map<String, Object>) loadedMap.get("default");
                if (localConfig != null) {
                    merge(localConfig, false);
                }
            }

            // The old cache is removed before rewriting. The stamp written is the source's current
            // modification time, which is exactly what the check above compares on the next run.
            if (config.exists()) {
                config.delete();
            }

            configOutput = new ObjectOutputStream(new FileOutputStream(config));
            configOutput.writeLong(file.lastModified());
            configOutput.writeObject(loadedMap);
            configOutput.flush();
            Trace.info("Compat", "prepare " + name + " config from file used " +
                    (SystemClock.elapsedRealtime() - startTime) + " ms");
        } catch (IOException e) {
            Trace.error("Compat", "prepare " + name + " config from file error: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(configOutput);
        }
    }

}
