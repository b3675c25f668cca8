package com.elvoro.iVMS.base;

import com.hikvision.hikconnect.sdk.util.StorageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where the LAN device screens keep the pictures they save (QR codes). */
public final class LocalFileUtil {

    private LocalFileUtil() {
    }

    public static String getImageFolderPath() {
        return StorageUtils.getRootDirectory() + "/iVMS/image";
    }

    /** A new picture file name from the current time. */
    public static String createImageFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** Folder of the recordings made while playing. */
    public static String getRecordFolderPath() {
        return StorageUtils.getRootDirectory() + "/iVMS/record";
    }

    /** A file name from a title, the channel number and the current time. */
    public static String getFileName(String title, int channel) {
        return title + "_" + channel + "_"
                + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** Full path of a file named fileName in the recording folder. */
    public static String getFilePath(String fileName) {
        return getRecordFolderPath() + "/" + fileName;
    }

    /** Path of the preview picture kept beside a recording. */
    public static String getThumbnailPath(String recordPath) {
        return recordPath + ".jpg";
    }
}
