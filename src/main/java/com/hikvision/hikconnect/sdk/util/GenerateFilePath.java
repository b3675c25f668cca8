package com.hikvision.hikconnect.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Paths of the pictures saved into the album, and their writing. A picture's thumbnail is kept
 * under the same name in the album's "thumbnails" folder. Paths are made without extension: each
 * caller adds the one of what it writes.
 */
public final class GenerateFilePath {

    private static final String THUMBNAIL_FOLDER = "thumbnails";
    private static final int THUMBNAIL_WIDTH = 320;

    /** Name suffix of a video from a DB1C doorbell, so playback can tell it apart. */
    public static final String DB1C_SUFFIX = "_db1c";

    /** Name suffix of a video from a fisheye camera, so playback can tell it apart. */
    public static final String FISHEYE_SUFFIX = "_fisheye";

    private GenerateFilePath() {
    }

    /**
     * folder/[name_]key_yyyyMMddHHmmssSSS of now.
     */
    public static String generateFilePath(String folder, String name, String key) {
        return generateFilePath(folder, name, key, Calendar.getInstance());
    }

    /**
     * folder/[name_]key_yyyyMMddHHmmssSSS of the given date (a capture's, a recording's or a
     * download's time), creating the folder when it is missing.
     */
    public static String generateFilePath(String folder, String name, String key, Calendar date) {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        StringBuilder fileName = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            fileName.append(name).append('_');
        }
        if (!TextUtils.isEmpty(key)) {
            fileName.append(key).append('_');
        }
        fileName.append(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(date.getTime()));
        return new File(dir, fileName.toString()).getPath();
    }

    /**
     * The thumbnail path of a picture path, or null when the thumbnail folder can't be made.
     */
    public static String generateThumbnailPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        File thumbDir = new File(file.getParentFile(), THUMBNAIL_FOLDER);
        if (!thumbDir.exists() && !thumbDir.mkdirs()) {
            return null;
        }
        return new File(thumbDir, file.getName()).getPath();
    }

    /**
     * Writes the picture and a scaled-down copy as its thumbnail, both as JPEG. False when either
     * file can't be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, String thumbnailPath) {
        if (bitmap == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(thumbnailPath)) {
            return false;
        }
        if (!writeJpeg(bitmap, filePath)) {
            return false;
        }
        int width = Math.min(THUMBNAIL_WIDTH, bitmap.getWidth());
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return writeJpeg(thumbnail, thumbnailPath);
    }

    /**
     * Tells the media scanner about a new file so that the gallery shows it.
     */
    public static void notifyMediaScanner(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.printErrorWithThrowable("GenerateFilePath", "write " + path, e);
            file.delete();
            return false;
        }
    }
}
