/*
 * Keeps rows in the image content provider at Image.ImageColumns.imagesUri in step with files on
 * disk. insertImage writes every new row, and insertCloudImage and insertImageOfType only supply
 * defaults to it; markNotDownloaded, markAsLocal and deleteImage change or remove rows matched by
 * filePath. clearDownloadRecords and getDownloadTasks read rows back through IMAGE_COLUMNS, delete
 * files or collect stale row ids, and then remove those rows with one delete built as an _id
 * in(...) clause. Rows written with downloading true hold downloadComplete 0, so getDownloadTasks,
 * which selects downloadComplete '1', does not return them while that value stays.
 */
package com.hikvision.hikconnect.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.localmgt.download.TaskBean;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.ys.devicemgr.DeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {
    private static String TAG = "DatabaseUtil";
    /**
     * Projection shared by both queries, and the positional reads depend on its order: index 0 is
     * _id, 1 deviceID, 2 cloudfileId, 3 channelNo, 4 filePath, 5 thumbPath and 6 type. Inserting
     * or reordering an entry shifts those indexes, while the cloudfile_* columns are looked up by
     * name.
     */
    private static final String[] IMAGE_COLUMNS = {
            "_id",
            "deviceID",
            "cloudfileId",
            "channelNo",
            "filePath",
            "thumbPath",
            "type",
            "cloudfile_starttime",
            "cloudfile_stoptime",
            "cloudfile_checksum",
            "cloudfile_cover_path",
            "cloudfile_video_path",
            "cloudfile_file_size",
            "cloudfile_crypt",
            "cloudfile_storage_version"};


    /**
     * Removes every type 2 row, the type insertCloudImage writes, together with its file and
     * thumbnail. Downloads in progress are cancelled through the PlaybackDownloadService obtained
     * from ARouter before any file is touched.
     */
    public static void clearDownloadRecords(Context context) {
        PlaybackDownloadService playbackDownloadService = ARouter.getInstance()
                .navigation(PlaybackDownloadService.class);
        if (playbackDownloadService.getDownloadingCount() > 0) {
            playbackDownloadService.cancelAllDownloads();
        }
        Cursor cursor = null;
        try {
            // A query that throws is logged and treated as no result, so the method returns
            // without deleting anything.
            cursor = context.getContentResolver()
                    .query(Image.ImageColumns.imagesUri, IMAGE_COLUMNS,
                            "type = '2'",
                            null,
                            "createdTime DESC");
        } catch (Exception e) {
            cursor = null;
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    StringBuilder where = new StringBuilder();
                    while (!cursor.isAfterLast()) {
                        String filePath = cursor.getString(4);
                        String thumbPath = cursor.getString(5);
                        // Column 6 is type; this is the same condition as the query's selection.
                        if (cursor.getInt(6) == 2) {
                            // The file and thumbnail are removed before the row id is recorded;
                            // fileExists skips a null or empty path, and a failed delete is
                            // handled inside FileUtil.deleteFile.
                            if (FileUtil.fileExists(filePath)) {
                                FileUtil.deleteFile(filePath);
                            }
                            if (FileUtil.fileExists(thumbPath)) {
                                FileUtil.deleteFile(thumbPath);
                            }
                            // Builds one IN list from the row ids: ids 3 and 7 give "_id in(3,7",
                            // and the closing parenthesis is appended only when the delete is
                            // issued.
                            if (where.length() == 0) {
                                where.append("_id in(").append(cursor.getInt(0));
                            } else {
                                where.append(",").append(cursor.getInt(0));
                            }
                        }
                        cursor.moveToNext();
                    }
                    if (where.length() > 0) {
                        int del = context.getContentResolver()
                                .delete(Image.ImageColumns.imagesUri, where.append(")").toString(),
                                        null);
                        LogUtil.printInfo(TAG, "delete downloads:" + del);
                    }
                }
            } finally {
                // Closed in finally so an exception while deleting files or rows does not leave
                // the cursor open.
                cursor.close();
            }
        }
    }

    /**
     * Returns finished downloads as TaskBean objects, newest createdTime first, for rows with
     * downloadComplete '1', a non-empty filePath and a type other than 2. Rows whose file is gone
     * are deleted from the provider instead. The list is created lazily, so the result is null
     * when no row has an existing file, and it can be empty when files exist but no device is
     * found.
     */
    public static List<TaskBean> getDownloadTasks(Context context) {
        Cursor cursor = null;
        List<TaskBean> dataList = null;
        try {
            cursor = context.getContentResolver()
                    .query(Image.ImageColumns.imagesUri, IMAGE_COLUMNS,
                            "downloadComplete = '1'",
                            null,
                            "createdTime DESC");
        } catch (Exception e) {
            cursor = null;
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    StringBuffer where = new StringBuffer();
                    while (!cursor.isAfterLast()) {
                        String picpath = cursor.getString(4);
                        int type = cursor.getInt(6);
                        // Rows with an empty path or type 2 are neither returned nor deleted.
                        if (!TextUtils.isEmpty(picpath) && type != 2) {
                            // Only the file at filePath decides between building a task and
                            // deleting the row; thumbPath is not checked.
                            if (new File(picpath).exists()) {
                                if (dataList == null) {
                                    dataList = new ArrayList<>();
                                }
                                String deviceId = cursor.getString(1);
                                int channelNo = cursor.getInt(3);
                                String cloudId = cursor.getString(2);
                                // cloudfile
                                long startTime = cursor
                                        .getLong(cursor
                                                .getColumnIndex("cloudfile_starttime"));
                                long stopTime = cursor
                                        .getLong(cursor
                                                .getColumnIndex("cloudfile_stoptime"));
                                String checksum = cursor
                                        .getString(cursor
                                                .getColumnIndex("cloudfile_checksum"));
                                String coverPath = cursor
                                        .getString(cursor
                                                .getColumnIndex("cloudfile_cover_path"));
                                String videoPath = cursor
                                        .getString(cursor
                                                .getColumnIndex("cloudfile_video_path"));
                                int fileSize = cursor
                                        .getInt(cursor
                                                .getColumnIndex("cloudfile_file_size"));
                                int crypt = cursor
                                        .getInt(cursor
                                                .getColumnIndex("cloudfile_crypt"));
                                int storageVersion = cursor
                                        .getInt(cursor
                                                .getColumnIndex("cloudfile_storage_version"));
                                // cloudfileId is read as text; a purely numeric value such as
                                // "12345" becomes seqId 12345, while an empty or non-numeric one
                                // leaves seqId at 0.
                                long seqId = 0L;
                                if (!cloudId.isEmpty() && Utils.isDigitsOnly(cloudId)) {
                                    seqId = Long.valueOf(cloudId);
                                }
                                CloudFile cloudFile = new CloudFile();
                                cloudFile.setSeqId(seqId);
                                cloudFile.setDeviceSerial(deviceId);
                                cloudFile.setStartTime(startTime);
                                cloudFile.setStopTime(stopTime);
                                cloudFile.setChecksum(checksum);
                                cloudFile.setCoverPic(coverPath);
                                cloudFile.setStreamUrl(videoPath);
                                cloudFile.setFileSize(fileSize);
                                cloudFile.setChannelNo(channelNo);
                                cloudFile.setCrypt(crypt);
                                cloudFile.setStorageVersion(storageVersion);

                                // Device details come from the local copy held by DeviceManager; a
                                // row whose device has no local info is skipped and kept in the
                                // provider.
                                DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager
                                        .getDevice(deviceId)
                                        .local();
                                if (deviceInfo != null) {
                                    TaskBean bean = new TaskBean(deviceInfo.getDeviceInfoEx(), channelNo, cloudFile);
                                    bean.filePath = cursor.getString(4);
                                    bean.coverPath = cursor.getString(5);
                                    // Every returned task gets state 6, with the row's filePath
                                    // and thumbPath as its file and cover paths.
                                    bean.state = 6;
                                    dataList.add(bean);
                                }
                            } else {
                                if (where.length() == 0) {
                                    where.append("_id in(").append(cursor.getInt(0));
                                } else {
                                    where.append(",").append(cursor.getInt(0));
                                }
                            }
                        }
                        cursor.moveToNext();
                    }
                    // Same single IN delete as in clearDownloadRecords, here for rows whose file
                    // no longer exists.
                    if (where.length() > 0) {
                        int del = context.getContentResolver()
                                .delete(Image.ImageColumns.imagesUri, where.append(")").toString(),
                                        null);
                        LogUtil.printInfo(TAG, "loadImageItemList delete image:" + del);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Records a type 2 row with downloading true, so downloadComplete is 0 and the video start and
     * stop times are kept; localTime is stored as osdTime, and no cloud id or CloudFile is passed.
     */
    public static Uri insertCloudImage(Context context, String cameraUid, String devSerial,
                            int channelNo, long localTime, String imagePath, String thumbPath, long startTime, long stopTime) {
        return DatabaseUtil.insertImage(context, cameraUid, devSerial, localTime, imagePath, thumbPath, 2,
                channelNo, null, true, startTime, stopTime, null);
    }

    /**
     * Inserts one row and returns its Uri, or null when the provider throws; the error is logged,
     * not rethrown. fileType decides two things: 0 also has the image scanned as a jpg through
     * MediaScanner, and only 2 keeps startTime and stopTime, every other type stores 0 for both.
     */
    public static Uri insertImage(Context context, String cameraId,
                            String devSerial, long osdTime, String imagePath, String thumbPath,
                            int fileType, int channelNo, String cloudId, boolean downloading, long startTime, long stopTime, CloudFile cloudFile) {
        if (fileType == 0) {
            MediaScanner msc = new MediaScanner(context);
            msc.scanFile(imagePath, "jpg");
        }

        ContentValues values = new ContentValues(12);
        values.put("cameraID", cameraId);
        values.put("deviceID", devSerial);
        values.put("osdTime", osdTime);
        values.put("type", fileType);
        values.put("filePath", imagePath);
        values.put("thumbPath", thumbPath);
        // The owner is the current account's user name, or an empty string when no user info is
        // available.
        UserInfo userInfo = AccountManager.INSTANCE.getUserInfo();
        String userName = userInfo != null ? userInfo.getUsername() : "";
        values.put("user", userName);
        values.put("downloadComplete", downloading ? 0 : 1);
        values.put("channelNo", channelNo);
        values.put("cloudfileId", cloudId);
        if (fileType != 2) {
            values.put("videoStartTime", 0);
            values.put("videoStopTime", 0);
        } else {
            values.put("videoStartTime", startTime);
            values.put("videoStopTime", stopTime);
        }

        // A CloudFile replaces cloudfileId with its seqId, so the cloudId argument only survives
        // when cloudFile is null; without one the cloudfile_* columns are not set at all.
        if (cloudFile != null) {
            values.put("cloudfileId", cloudFile.getSeqId());
            values.put("cloudfile_starttime", cloudFile.getStartTime());
            values.put("cloudfile_stoptime", cloudFile.getStopTime());
            values.put("cloudfile_checksum", cloudFile.getChecksum());
            values.put("cloudfile_cover_path", cloudFile.getCoverPic());
            values.put("cloudfile_video_path", cloudFile.getStreamUrl());
            values.put("cloudfile_file_size", cloudFile.getFileSize());
            values.put("cloudfile_crypt", cloudFile.getCrypt());
            values.put("cloudfile_storage_version",
                    cloudFile.getStorageVersion());
        }
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(Image.ImageColumns.imagesUri, values);
        } catch (Exception e) {
            LogUtil.error(TAG, "insertImageDatabase: " + e);
        }
        return uri;
    }

    /**
     * Sets downloadComplete to 0 on every row whose filePath equals localPath and returns how many
     * rows changed, 0 when none match. filePath is rewritten with the same value, so matching rows
     * keep their path.
     */
    public static int markNotDownloaded(Context context, String localPath) {
        ContentValues values = new ContentValues(8);
        values.put("filePath", localPath);
        values.put("downloadComplete", 0);
        int count = context.getContentResolver()
                .update(Image.ImageColumns.imagesUri, values,
                        "filePath = ?", new String[]{String.valueOf(localPath)});
        return count;
    }

    /**
     * Sets type to 1 on rows matching localPath, which takes them out of clearDownloadRecords,
     * which handles type 2 only, and lets getDownloadTasks return them once downloadComplete is 1.
     * Returns the number of rows changed.
     */
    public static int markAsLocal(Context context, String localPath) {
        ContentValues values = new ContentValues(8);
        values.put("filePath", localPath);
        values.put("type", 1);
        int count = context.getContentResolver()
                .update(Image.ImageColumns.imagesUri, values,
                        "filePath = ?", new String[]{String.valueOf(localPath)});
        return count;
    }

    /**
     * Removes only the matching database rows; the files stay on disk. The deleted count is logged
     * and returned.
     */
    public static int deleteImage(Context context, String localPath) {
        int count = context.getContentResolver().delete(Image.ImageColumns.imagesUri,
                "filePath = ?", new String[]{String.valueOf(localPath)});
        LogUtil.printInfo(TAG, "delete image:" + count);
        return count;
    }

    /**
     * Shortcut to insertImage with channel 0, downloading true (downloadComplete 0), zero video
     * times and no cloud data; with fileType 0 the image is also media scanned.
     */
    public static Uri insertImageOfType(Context context, String cameraId, String devSerial, long osdTime, String imagePath, String thumbPath, int fileType) {
        return DatabaseUtil.insertImage(context, cameraId, devSerial, osdTime, imagePath, thumbPath, fileType, 0, null, true, 0, 0, null);
    }

}
