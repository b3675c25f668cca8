/*
 * Static helpers for checking, deleting, sizing and copying files by path. fileExists treats a
 * null or empty path as absent and deleteFile ignores one, while getFileSize and copyFile take the
 * path or File as given.
 */
package com.hikvision.hikconnect.sdk.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * file tool, include file operation.
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (new File(filePath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Delete a specific file.
     * @param path The file's path
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        try {
            // When delete returns false the file is scheduled for removal at JVM exit instead of
            // being reported; exceptions such as SecurityException are logged and swallowed.
            if (file.exists() && !file.delete()) {
                file.deleteOnExit();
            }
        } catch (Exception e) {
            LogUtil.printErrorWithThrowable(TAG, "deleteFile error", e);
        }
    }

    public static long getFileSize(String path) {
        long fileSize = 0L;
        File file = new File(path);
        // A missing path and a directory both give 0, the same as an empty file.
        if (file.exists() && file.isFile()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    /**
     * 复制文件
     */
    public static void copyFile(File sourcefile, File targetFile) throws IOException {

        // 新建文件输入流并对它进行缓冲
        FileInputStream input = new FileInputStream(sourcefile);
        // Copies in 5120-byte chunks; the target is created or truncated, and read or write
        // failures propagate as IOException.
        BufferedInputStream inBuff = new BufferedInputStream(input);

        // 新建文件输出流并对它进行缓冲
        FileOutputStream output = new FileOutputStream(targetFile);
        BufferedOutputStream outBuff = new BufferedOutputStream(output);

        // 缓冲数组
        byte[] b = new byte[1024 * 5];
        int len;
        try {
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            try {
                // The nested finally closes the output streams even if closing the input throws,
                // so buffered bytes are still written and no handle stays open.
                inBuff.close();
            } finally {
                outBuff.close();
                output.close();
                input.close();
            }
        }
    }
}
