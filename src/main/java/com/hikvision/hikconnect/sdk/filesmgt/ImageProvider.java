/*
 * Exposes a SQLite table of local pictures and videos through an Android ContentProvider. A
 * UriMatcher maps the images collection to code 1, one image by id to code 2, and the folder list
 * to code 3. The query, getType, insert, delete and update methods dispatch on those codes and
 * reject any other URI with IllegalArgumentException; insert accepts only code 1, and delete and
 * update accept codes 1 and 2. The nested DatabaseHelper creates and upgrades the table. When the
 * table is created and on each query, it may scan picture folders on storage once, adding a row
 * for each valid thumbnail and full-size pair and deleting invalid files and empty folders.
 */
package com.hikvision.hikconnect.sdk.filesmgt;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageProvider extends ContentProvider {
    /**
     * Assigned in onCreate, which Android calls before any other provider method, so every later
     * override can rely on it.
     */
    private DatabaseHelper databaseHelper;
    private static final UriMatcher uriMatcher;

    static {
        // Codes 1, 2 and 3 are the cases each switch below handles. An unmatched URI yields
        // NO_MATCH and falls to the default branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(Image.authority, "images", 1);
        uriMatcher.addURI(Image.authority, "images/#", 2);
        uriMatcher.addURI(Image.authority, "folders", 3);
    }

    /**
     * Returning true reports a successful start. SQLiteOpenHelper opens or creates image.db only
     * on the first getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // All three URI kinds read the same images table. The folder list differs only in its
        // projection map and the DISTINCT flag.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("images");

        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setProjectionMap(imagesProjectionMap);
                break;

            case 2:
                qb.setProjectionMap(imagesProjectionMap);
                // Segment 1 is the numeric id after images/, guaranteed digits by the # pattern.
                // For images/42 this adds _id=42, which the builder combines with the caller's
                // selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            // With a null projection the builder selects the columns in foldersProjectionMap,
            // folderId and folderName, so DISTINCT returns one row per distinct pair.
            case 3:
                qb.setProjectionMap(foldersProjectionMap);
                qb.setDistinct(true);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A writable handle is needed because persistLocalAlbum may insert rows before the read.
        // The first query made once storage permission is held therefore also triggers the album
        // scan.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        databaseHelper.persistLocalAlbum(db);
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets this cursor react to the notifyChange calls that insert, delete and update send.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            // Codes 1 and 3 describe lists and code 2 a single row, following the Android dir and
            // item MIME prefixes.
            case 1:
            case 3:
                return "vnd.android.cursor.dir/vnd.videogo.image";
            case 2:
                return "vnd.android.cursor.item/vnd.videogo.image";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues initialValues) {
        // Only the collection URI takes inserts. An id URI or the folders URI throws before the
        // database is opened.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values;
        // Copies the values so the defaults and folder columns added below do not alter the
        // caller's object. A null argument is refused instead of inserting an empty row.
        if (initialValues != null)
            values = new ContentValues(initialValues);
        else {
            throw new IllegalArgumentException("Failed to insert null " + uri);
        }
        // One timestamp is the default for both osdTime and createdTime, so a row given neither
        // gets equal values. A key the caller supplied is kept even when its value is null,
        // because containsKey is then true.
        Long osdTime = Long.valueOf(System.currentTimeMillis());
        if (!values.containsKey("osdTime"))
            values.put("osdTime", osdTime);
        if (!values.containsKey("createdTime"))
            values.put("createdTime", osdTime);

        String filePath = values.getAsString("filePath");
        // Adds folderId and folderName only when filePath is set and names an existing file.
        // Otherwise those columns stay as the caller passed them.
        fillFolderValues(filePath, values);
        // SQLiteDatabase.insert returns -1 on failure, for example a UNIQUE conflict on filePath
        // or thumbPath, and that result leads to the SQLException below.
        long rowId = db.insert("images", "filePath", values);
        if (rowId > 0) {
            // The returned URI is imagesUri plus the new row id, i.e. the code-2 form, so the
            // caller can query, update or delete that row with it.
            Uri newImageUri = ContentUris.withAppendedId(Image.ImageColumns.imagesUri, rowId);
            getContext().getContentResolver().notifyChange(newImageUri, null);
            return newImageUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Sets folderId to the hash code of the lowercased parent-folder path and folderName to the
     * parent's own name. For /x/Album/a.jpg, folderName is Album and folderId is the hash code of
     * /x/album, so paths that differ only in case share an id. A file with no parent is filed
     * under the root separator. Null input or a missing file leaves values unchanged.
     */
    private static void fillFolderValues(String filePath, ContentValues values) {
        if (filePath == null || values == null)
            return;

        File file = new File(filePath);
        if (!file.exists())
            return;

        File folderFile = file.getParentFile();
        if (folderFile == null)
            folderFile = new File(File.separator);

        String folderPath = folderFile.toString().toLowerCase();
        String name = folderFile.getName();
        values.put("folderId", folderPath.hashCode());
        values.put("folderName", name);
    }

    @Override
    public int delete(@NonNull Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 1:
                // Code 1 passes the caller's where straight through, so a null where removes every
                // row, as SQLiteDatabase.delete does.
                count = db.delete("images", where, whereArgs);
                break;

            case 2:
                String noteId = uri.getPathSegments().get(1);
                // The caller's where is wrapped in parentheses after the id test, so an OR inside
                // it cannot reach rows other than this id.
                count = db.delete(
                        "images",
                        "_id=" + noteId
                                + (!TextUtils.isEmpty(where) ? (" AND (" + where + ")") : ""),
                        whereArgs);
                break;

            default:
                // The folders URI and unknown URIs are not deletable.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("images", values, where, whereArgs);
                break;

            case 2:
                String imageId = uri.getPathSegments().get(1);
                // Same id-plus-parenthesized-where rule as delete, so an update through an id URI
                // touches at most that row.
                count = db.update(
                        "images",
                        values,
                        "_id=" + imageId
                                + (!TextUtils.isEmpty(where) ? (" AND (" + where + ")") : ""),
                        whereArgs);
                break;

            default:
                // The folders URI is read-only here, like in delete.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Each map sends a column name to itself. A column must be listed here to be usable in a
     * projection through the matching URI, so a column added to the table needs an entry in
     * imagesProjectionMap as well.
     */
    private static HashMap<String, String> imagesProjectionMap;
    private static HashMap<String, String> foldersProjectionMap;

    static {
        imagesProjectionMap = new HashMap<>();
        imagesProjectionMap.put("_id", "_id");
        imagesProjectionMap.put("cameraID", "cameraID");
        imagesProjectionMap.put("deviceID", "deviceID");
        imagesProjectionMap.put("osdTime", "osdTime");
        imagesProjectionMap.put("createdTime", "createdTime");
        imagesProjectionMap.put("type", "type");
        imagesProjectionMap.put("filePath", "filePath");
        imagesProjectionMap.put("thumbPath", "thumbPath");
        imagesProjectionMap.put("recPicPath", "recPicPath");
        imagesProjectionMap.put("user", "user");
        imagesProjectionMap.put("folderId", "folderId");
        imagesProjectionMap.put("folderName", "folderName");
        imagesProjectionMap.put("downloadComplete", "downloadComplete");
        imagesProjectionMap.put("channelNo", "channelNo");
        imagesProjectionMap.put("cloudfileId", "cloudfileId");
        imagesProjectionMap.put("videoStartTime", "videoStartTime");
        imagesProjectionMap.put("videoStopTime", "videoStopTime");
        imagesProjectionMap.put("cloudfile_starttime", "cloudfile_starttime");
        imagesProjectionMap.put("cloudfile_stoptime", "cloudfile_stoptime");
        imagesProjectionMap.put("cloudfile_checksum", "cloudfile_checksum");
        imagesProjectionMap.put("cloudfile_video_path", "cloudfile_video_path");
        imagesProjectionMap.put("cloudfile_cover_path", "cloudfile_cover_path");
        imagesProjectionMap.put("cloudfile_file_size", "cloudfile_file_size");
        imagesProjectionMap.put("cloudfile_crypt", "cloudfile_crypt");
        imagesProjectionMap.put("cloudfile_storage_version", "cloudfile_storage_version");

        foldersProjectionMap = new HashMap<>();
        foldersProjectionMap.put("folderId", "folderId");
        foldersProjectionMap.put("folderName", "folderName");
    }

    /**
     * Owns image.db at schema version 5. Besides creation and upgrades, it holds the storage scan
     * that fills the table from existing files.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private Context context;
        /**
         * Keyed by the version being upgraded from. Entry 3 runs when moving from 3 to 4, entry 4
         * when moving from 4 to 5. Older versions have no entry because onUpgrade rebuilds the
         * table for them.
         */
        private SparseArray<List<String>> upgradeSqls = new SparseArray<>();

        DatabaseHelper(Context context) {
            // With version 5 and entries for 3 and 4, a database at version 3 receives both ALTER
            // lists, and one at version 4 receives only the second.
            super(context, "image.db", null, 5);
            this.context = context;
            //version 3
            List<String> version3_sqls = new ArrayList<>();
            version3_sqls.add("ALTER TABLE images ADD videoStartTime INTEGER DEFAULT 0 NOT NULL");
            version3_sqls.add("ALTER TABLE images ADD videoStopTime INTEGER DEFAULT 0 NOT NULL");
            upgradeSqls.put(3, version3_sqls);

            //version 4
            List<String> version4_sqls = new ArrayList<>();
            version4_sqls.add("ALTER TABLE images ADD cloudfile_starttime TEXT DEFAULT '' NOT NULL");
            version4_sqls.add("ALTER TABLE images ADD cloudfile_stoptime TEXT DEFAULT '' NOT NULL");
            version4_sqls.add("ALTER TABLE images ADD cloudfile_checksum TEXT DEFAULT '' NOT NULL");
            version4_sqls.add("ALTER TABLE images ADD cloudfile_cover_path TEXT DEFAULT '' NOT NULL");
            version4_sqls.add("ALTER TABLE images ADD cloudfile_file_size INTEGER DEFAULT 0 NOT NULL");
            version4_sqls.add("ALTER TABLE images ADD cloudfile_crypt INTEGER DEFAULT 0 NOT NULL");
            version4_sqls.add("ALTER TABLE images ADD cloudfile_video_path TEXT DEFAULT '' NOT NULL");
            version4_sqls.add("ALTER TABLE images ADD cloudfile_storage_version INTEGER DEFAULT 0 NOT NULL");
            upgradeSqls.put(4, version4_sqls);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.i("ImageProvider", "onCreate(SQLiteDatabase db)");
            // This statement must already contain every column the upgrade lists add, since a
            // fresh install runs onCreate at version 5 and no upgrade. The UNIQUE filePath and
            // thumbPath make a repeat insert of the same file fail, which keeps rescans from
            // adding duplicate rows.
            db.execSQL(
                    "CREATE TABLE images (_id INTEGER PRIMARY KEY,cameraID TEXT,deviceID TEXT,osdTime INTEGER,createdTime INTEGER,type INTEGER,filePath TEXT UNIQUE,thumbPath TEXT UNIQUE,recPicPath TEXT,user TEXT,folderId TEXT,folderName TEXT,downloadComplete INTEGER,channelNo INTEGER,cloudfileId TEXT,videoStartTime INTEGER,videoStopTime INTEGER"
                            + ",cloudfile_starttime TEXT,cloudfile_stoptime TEXT,cloudfile_checksum TEXT,cloudfile_cover_path TEXT,cloudfile_file_size INTEGER"
                            + ",cloudfile_crypt INTEGER,cloudfile_video_path TEXT,cloudfile_storage_version INTEGER);");
            // Supports filtering by folderId and ordering by osdTime within a folder.
            db.execSQL("CREATE INDEX IF NOT EXISTS image_folder_index ON images(folderId, osdTime)");
            // Scans storage right after the table is created or rebuilt, so existing files are
            // loaded at once if permission is already held.
            persistLocalAlbum(db);
            LogUtil.i("ImageProvider", "onCreate(SQLiteDatabase db)  end");
        }

        private void persistLocalAlbum(SQLiteDatabase db) {
            // Once the flag is set, every later call returns without touching storage, so files
            // added afterwards are not picked up by this scan.
            LogUtil.trace("ImageProvider", "persistenceLocalAlbumToDatabase: ");

            // The scan runs once through the stored flag, and only with storage
            // permission. Without permission it is retried on later queries. It is also skipped
            // when picturePath is null, so the flag stays unset.
            if (!CommonVariables.scanedLocalAlbum.get() && EasyPermissions.hasPermissions(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LocalInfo localInfo = LocalInfo.getInstance();
                String sdcardPicturePath = localInfo.picturePath;
                LogUtil.print("ImageProvider", "sdcardPicturePath:" + sdcardPicturePath);

                if (sdcardPicturePath != null) {
                    //putImageItemToDb
                    loadImageItemList(db, sdcardPicturePath);

                    // The dated folders under picturePath and the separate album folder are both
                    // scanned before the flag is set.
                    loadImageItemListFromPath(db, CommonVariables.getNewAlbumFolderPath().get());

                    CommonVariables.scanedLocalAlbum.set(Boolean.TRUE);
                }
            }
        }

        /**
         * Queues subfolders of sdcardPicturePath whose names are exactly 8 characters and pass
         * Utils.isDigitsOnly, and tries to delete every other subfolder. Each queued folder then
         * goes through the same thumbnails pass as loadImageItemListFromPath. File.delete removes
         * a directory only when it is empty, so a folder that still holds files survives these
         * calls and the log shows false.
         */
        private static void loadImageItemList(SQLiteDatabase db, String sdcardPicturePath) {
            LogUtil.trace("ImageProvider", "loadImageItemList: ");
            ArrayList<String> dirPathList = new ArrayList<>();
            File imagePathDir = new File(sdcardPicturePath);
            if (imagePathDir.exists()) {
                File[] subFiles = imagePathDir.listFiles();
                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; i++) {
                        if (subFiles[i] != null && subFiles[i].isDirectory()) {
                            String dirName = subFiles[i].getName();
                            // A name such as 12345678 is queued. A 7-character name such as
                            // 1234567 goes to the delete branch whatever its contents.
                            if (dirName.length() == 8 && Utils.isDigitsOnly(dirName)
                                    && imagePathDir.listFiles().length > 0) {
                                dirPathList.add(dirName);
                            } else {
                                LogUtil.print("ImageProvider", "loadImageItemList delete empty Directory:"
                                        + (dirName + ", ret:" + subFiles[i].delete()));
                            }
                        }
                    }
                }
            }

            // Each path is rebuilt from sdcardPicturePath with a / separator. A folder removed
            // between the two passes is skipped by the exists check.
            for (int i = 0, icount = dirPathList.size(); i < icount; i++) {
                String dirPath;
                dirPath = sdcardPicturePath + "/" + dirPathList.get(i);
                LogUtil.print("ImageProvider", "loadImageItemList path:" + dirPath);
                File currentDir = new File(dirPath);
                if (currentDir.exists()) {
                    File[] files = currentDir.listFiles();
                    if (files != null) {
                        int fileCount = files.length;
                        LogUtil.print("ImageProvider", "loadImageItemList files.length:" + fileCount);
                        if (fileCount > 0) {
                            int insertCount = 0;
                            fileCount--;
                            // Walks the listing from last to first. Only a non-empty subfolder
                            // named thumbnails, in any letter case, is passed to insertThumbnails.
                            for (int k = fileCount; k >= 0; k--) {

                                if (files[k].isDirectory()) {

                                    if (files[k].getName().equalsIgnoreCase("thumbnails")) {
                                        if (files[k].listFiles().length > 0) {
                                            // 当前目录的路径
                                            String thumnailsPath = files[k].getAbsolutePath();
                                            if (thumnailsPath != null) {
                                                File tmpDir = new File(thumnailsPath);
                                                insertCount = insertThumbnails(db, tmpDir);
                                            }
                                        }
                                    }
                                }
                            }
                            //说明这个文件夹没有缩略图
                            if (insertCount == 0) {
                                // insertCount is also 0 when every thumbnail was rejected or
                                // already stored. The delete succeeds only if the folder is empty
                                // by then.
                                LogUtil.print("ImageProvider", "delete list empty path:" + dirPath
                                        + " " + currentDir.delete());
                            }

                        } else {
                            // A folder with no entries at all is removed outright.
                            LogUtil.print("ImageProvider",
                                    "delete list empty path:" + dirPath + " " + currentDir.delete());
                        }
                    }
                }

            }
        }

        /**
         * Runs the per-folder pass for one given folder without the 8-digit name check. If the
         * folder has no entries, or its thumbnails add no row, its removal is attempted, which
         * succeeds only when it is empty.
         */
        private static void loadImageItemListFromPath(SQLiteDatabase db, String dirPath) {
            LogUtil.print("ImageProvider", "loadImageItemList path:" + dirPath);
            File currentDir = new File(dirPath);
            if (currentDir.exists()) {
                File[] files = currentDir.listFiles();
                if (files != null) {
                    int fileCount = files.length;
                    LogUtil.print("ImageProvider", "loadImageItemList files.length:" + fileCount);
                    if (fileCount > 0) {
                        int insertCount = 0;
                        fileCount--;
                        for (int k = fileCount; k >= 0; k--) {

                            if (files[k].isDirectory()) {

                                if (files[k].getName().equalsIgnoreCase("thumbnails")) {
                                    if (files[k].listFiles().length > 0) {
                                        // 当前目录的路径
                                        String thumnailsPath = files[k].getAbsolutePath();
                                        if (thumnailsPath != null) {
                                            File tmpDir = new File(thumnailsPath);
                                            insertCount = insertThumbnails(db, tmpDir);
                                        }
                                    }
                                }
                            }
                        }
                        //说明这个文件夹没有缩略图
                        if (insertCount == 0) {
                            LogUtil.print("ImageProvider",
                                    "delete list empty path:" + dirPath + " " + currentDir.delete());
                        }

                    } else {
                        LogUtil.print("ImageProvider",
                                "delete list empty path:" + dirPath + " " + currentDir.delete());
                    }
                }
            }
        }

        /**
         * For each file in thumbnailsDirectory, it derives the full-size path, decides the type,
         * and inserts a row when both files pass the size checks. Files that fail the checks are
         * deleted. It returns only the number of rows newly inserted.
         */
        private static int insertThumbnails(SQLiteDatabase db, File thumbnailsDirectory) {

            int count = 0;
            int type;

            for (File tempFile : thumbnailsDirectory.listFiles()) {
                String thumbnailPath = tempFile.getAbsolutePath().trim();
                // Drops the thumbnails segment, so …/12345678/thumbnails/a.jpg maps to
                // …/12345678/a.jpg.
                String imagePath = thumbnailPath.replace("/thumbnails/", "/");
                //通过文件后缀名判断文件类型
                Cursor cursor = db.query("images", new String[] { "_id", "type" }, "thumbPath=?",
                        new String[] { thumbnailPath }, null, null, null);
                // A row that already has this thumbPath supplies the type, so stored files keep
                // their recorded type. Otherwise the suffix decides.
                if (cursor.moveToNext()) {
                    type = cursor.getInt(cursor.getColumnIndex("type"));
                } else {
                    // The suffix is taken from the last dot. With no dot, the whole path becomes
                    // the suffix and the file ends up as type -1.
                    int pos = thumbnailPath.lastIndexOf(".");
                    pos = (pos != -1 ? pos : 0);
                    String suffix = thumbnailPath.substring(pos).trim();

                    // Lowercase .jpeg gives type 1. .jpg in any case, and .jpeg in other cases
                    // such as .JPEG, give 0. Every other suffix gives -1 and the file is ignored
                    // without deletion.
                    if (suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".jpeg")) {
                        if (suffix.equals(".jpeg"))
                            type = 1;
                        else
                            type = 0;
                    } else { //filter other files
                        type = -1;
                    }
                }
                cursor.close();

                if (type == 1 || type == 0) {
                    if (type == 1) {
                        // A type-1 thumbnail stands for a video, whose full-size file has the same
                        // name with .mp4. For example, …/a.jpeg maps to …/a.mp4.
                        imagePath = imagePath.replace(".jpeg", ".mp4");
                    }

                    // Takes the last path segment and cuts it at its last dot, so
                    // …/thumbnails/A_123456789.jpg gives A_123456789.
                    int pos = thumbnailPath.lastIndexOf("/");
                    pos = pos != -1 ? pos : 0;
                    String fileName = thumbnailPath.substring(pos + 1, thumbnailPath.length());
                    int nPos = fileName.lastIndexOf(".");
                    fileName = fileName.substring(0, nPos).trim();
                    File tempBigImage = new File(imagePath);
                    File tempThumbnailImage = new File(thumbnailPath);

                    // A video needs a full-size file over 1024 bytes, and its thumbnail is not
                    // checked. A picture needs a non-empty full-size file and a non-empty
                    // thumbnail. If the check fails, whichever of the two files exists is deleted.
                    if (tempBigImage.exists()
                            && (type == 1 ? (tempBigImage.length() > 1024)
                                    : (tempBigImage.length() > 0))
                            && (type == 1 || (tempThumbnailImage.exists()
                                    && tempThumbnailImage.length() > 0))) {
                        try {
                            ContentValues values = new ContentValues();
                            //parse file name to get info
                            nPos = fileName.lastIndexOf("_");
                            // Takes the 9 characters after the last underscore and keeps them only
                            // if Utils.isDigitsOnly accepts them. A_123456789 yields 123456789,
                            // while A_12345678 is too short and yields an empty ID.
                            String deviceID = "";
                            if (nPos != -1) {
                                if (nPos + 10 <= fileName.length()) {
                                    deviceID = fileName.substring(nPos + 1, nPos + 10);
                                    if (!Utils.isDigitsOnly(deviceID)) {
                                        deviceID = "";
                                    }
                                }
                            }
                            values.put("deviceID", deviceID);
                            // The text before the first underscore becomes osdTime through
                            // DateTimeUtil.parseTime only when it is exactly 17 characters long.
                            // Any other name leaves osdTime at 0.
                            nPos = fileName.indexOf("_");
                            long osdTime = 0;
                            if (nPos != -1) {
                                String temp = fileName.substring(0, nPos);
                                if (temp.length() == 17) {
                                    osdTime = DateTimeUtil.parseTime(temp);
                                }
                            }
                            values.put("osdTime", Long.valueOf(osdTime));
                            // createdTime comes from the thumbnail's last-modified time, not from
                            // the file name.
                            values.put("createdTime",
                                    Long.valueOf(tempThumbnailImage.lastModified()));
                            values.put("type", Integer.valueOf(type));
                            values.put("filePath", imagePath);
                            values.put("thumbPath", thumbnailPath);
                            values.put("user", "");
                            // Uses the full-size path, so the folder recorded is the one above
                            // thumbnails, e.g. 12345678 for …/12345678/a.jpg.
                            fillFolderValues(imagePath, values);
                            // On a UNIQUE conflict, insert returns -1 instead of throwing, so
                            // files already in the table are not counted.
                            long rowId = db.insert("images", "filePath", values);
                            if (rowId > 0) {
                                ++count;
                            }

                        } catch (Exception e) {
                            // A failure on one file is logged and the loop moves on to the next
                            // file.
                            e.printStackTrace();
                        }
                    } else { //delete invalid file
                        if (tempBigImage.exists()) {
                            LogUtil.print("ImageProvider", "delete tempBigImage:" + fileName
                                    + ", ret:" + tempBigImage.delete());
                        }
                        if (tempThumbnailImage.exists()) {
                            LogUtil.print("ImageProvider", "delete tempThumbnailImage:" + fileName
                                    + ", ret:" + tempThumbnailImage.delete());
                        }
                    }
                }
            }

            return count;
        }

        /**
         * From version 3 or later, it applies the upgradeSqls entries for each version from
         * oldVersion up to newVersion minus 1, in order, and skips versions with no entry. For
         * example, going from 3 to 5 runs entry 3 then entry 4 and keeps every row. Below version
         * 3, the table is dropped and rebuilt instead.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.i("ImageProvider", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            if (oldVersion >= 3) {
                for (int i = oldVersion; i < newVersion; i++) {
                    List<String> sqls = upgradeSqls.get(i);
                    if (sqls == null || sqls.size() <= 0) {
                        continue;
                    }

                    for (String sql : sqls) {
                        db.execSQL(sql);
                    }
                }
            } else {
                // Every row is lost here. onCreate then calls persistLocalAlbum, which refills the
                // table only if the scan flag is still unset.
                db.execSQL("DROP TABLE IF EXISTS images");
                onCreate(db);
            }
        }
    }

}
