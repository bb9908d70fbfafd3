/*
 * Makes short random file names and hex MD5 digests of files for uploads.
 */
package com.sylavex.lib.util;

import com.sylavex.lib.okgoutils.utils.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 上传文件用到的文件名、MD5
 */
public class FileUtil {

    //10位不重复的文件名
    public static String getTenFileName() {
        // A UUID without dashes is 32 hex characters; the first 10 are random, about 40 bits, so
        // repeats are unlikely but not ruled out.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return EncryptUtils.toHex(digest.digest());
        } catch (Exception e) {
            // Any failure, including a missing file, returns "".
            return "";
        }
    }
}
