/*
 * Zips the plain files in a configured directory whose names contain ".log" into a named archive
 * in that same directory, and returns the archive's absolute path. zipLogs returns null until
 * setLogDir has given a non-empty directory. It is synchronized, so two callers cannot build an
 * archive at the same time.
 */
package com.netease.nrtc.utility.logupload;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class LogFileCollector {

    private String logDir;

    LogFileCollector() {

    }

    synchronized String zipLogs(String zipName) throws Exception {
        if (TextUtils.isEmpty(logDir)) {
            return null;
        }
        File zipFile = new File(logDir, zipName);
        // An archive that already has this name is returned as is, without re-zipping.
        if (zipFile.exists()) {
            return zipFile.getAbsolutePath();
        }
        List<String> logFiles = listLogFiles(logDir);
        zipFiles(logFiles, zipFile.getAbsolutePath());
        return zipFile.getAbsolutePath();
    }

    private List<String> listLogFiles(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        List<String> fileNames = new LinkedList<String>();
        File logDir = new File(dir);
        File[] files = logDir.listFiles();
        if (files.length > 0) {
            for (File file : files) {
                // Matching is by substring, so "a.log" and "a.log.1" both qualify. Subdirectories
                // are skipped, not searched.
                if (!file.isDirectory() && file.getName().contains(".log")) {
                    fileNames.add(file.getAbsolutePath());
                }
            }
        }
        return fileNames;
    }

    private void zipFiles(List<String> fileName, String zipName) throws Exception {
        File file = new File(zipName);
        if (file.exists()) {
            // Any old archive at the target path is removed before zipping.
            file.delete(); //删除目标ZIP文件
        }
        ZipUtils.zipAll(fileName, zipName);
    }

    void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    String getLogDir() {
        return this.logDir;
    }
}
