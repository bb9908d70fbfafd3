/*
 * Writes a zip archive from one file or directory tree, or from several such paths, naming each
 * entry relative to the path it came from. Both public methods open the output, call the recursive
 * addToZip with an empty entry name for each path, then finish and close the stream. A top-level
 * file keeps its own name. A top-level directory adds only its contents, not itself. For example,
 * zipping logs that holds a.txt and sub/b.txt gives the entries a.txt and sub/b.txt.
 */
package com.netease.nrtc.utility.logupload;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 压缩文件和文件夹
     *
     * @param srcFileString 要压缩的文件或文件夹
     * @param zipFileString 压缩完成的zip路径
     */
    public static void zipPath(String srcFileString, String zipFileString) throws Exception {
        //创建ZIP
        ZipOutputStream outZip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileString)));
        //添加文件
        addToZip(srcFileString, "", outZip);
        //完成和关闭
        outZip.finish();
        outZip.close();
    }
    /**
     * 压缩文件和文件列表
     */
    public static void zipAll(Collection<String> subPaths, String zipFileString) throws Exception {
        //创建ZIP
        ZipOutputStream outZip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileString)));
        //添加文件
        for (String path : subPaths) {
            // Every path is added at the archive root, so names must not repeat across paths:
            // ZipOutputStream throws a ZipException on a duplicate entry name.
            addToZip(path, "", outZip);
        }
        //完成和关闭
        outZip.finish();
        outZip.close();
    }

    /**
     * 压缩单个文件或文件夹
     *
     * @param entryName 在压缩包内相对所压缩文件夹的路径，最外层为空串（文件用其文件名）
     */
    private static void addToZip(String srcFileString, String entryName,
                                 ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null) {
            return;
        }
        File file = new File(srcFileString);
        if (file.isFile()) {
            // The entry name is empty only at the top level, and there a file takes its own name.
            ZipEntry zipEntry = new ZipEntry(entryName.isEmpty() ? file.getName() : entryName);
            FileInputStream inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            zipOutputSteam.putNextEntry(zipEntry);
            // Copies the file in 4096-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            zipOutputSteam.closeEntry();
            bufferedInputStream.close();
        } else {
            // list returns null when the path is not a directory or cannot be read.
            String fileList[] = file.list();
            //不存在的路径（如压缩前已删除的文件）跳过
            if (fileList == null) {
                return;
            }
            //空文件夹写入目录条目
            if (fileList.length <= 0) {
                // The trailing separator marks a directory entry, so empty folders still appear in
                // the archive.
                ZipEntry zipEntry = new ZipEntry(entryName + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                // Each child's entry name is the parent's entry name plus the child's name. This
                // keeps the relative path as the recursion goes down the tree.
                addToZip(srcFileString + File.separator + fileList[i],
                        entryName.isEmpty() ? fileList[i] : entryName + File.separator + fileList[i], zipOutputSteam);
            }
        }
    }
}
