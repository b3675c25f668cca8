/*
 * Reports free space under the external storage root and builds paths beneath it. Free space comes
 * from the file system unless totalSize has been set to a quota, in which case it is the quota
 * minus what the root folder already holds.
 */
package com.hikvision.hikconnect.sdk.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {
    public static String rootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * -1 means no quota; any value of zero or more makes getAvailableSpace measure against it.
     */
    public static long totalSize = -1;

    public static long getAvailableSpace() {
        long availableSpare = 0;
        if (isExternalStorageMounted()) {
            if (totalSize < 0) {
                StatFs stat = new StatFs(rootPath);
                long blockSize = stat.getBlockSize();
                // Free blocks times block size: 1000 blocks of 4096 bytes give 4,096,000 bytes.
                availableSpare = blockSize * stat.getAvailableBlocks();
            } else {
                File file = new File(rootPath);
                if (file.exists()) {
                    availableSpare = totalSize - getFolderSize(file);
                } else {
                    // A missing root is created and counts as empty, so the whole quota is free.
                    file.mkdirs();
                    availableSpare = totalSize;
                }
            }
        }
        return availableSpare;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getRootDirectory() {
        return getStoragePath(null);
    }

    /**
     * Null or empty gives the root itself; "video" gives the root plus the separator plus "video".
     */
    public static String getStoragePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return rootPath;
        }

        return rootPath + File.separator + path;
    }

    /**
     * Sums file lengths recursively through subfolders; any exception stops the walk and returns
     * the total so far.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
