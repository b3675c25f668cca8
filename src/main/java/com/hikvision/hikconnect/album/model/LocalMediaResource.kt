/*
 * Builds a list of locally saved album media grouped by folder or by day, reading records from the
 * album content provider and deleting chosen images. All work runs on one background thread, and
 * callbacks are posted to the main thread. loadMedia fills the shared items vector in order:
 * loadFolders creates one empty group per folder name, scanAlbums fills each group through
 * addImage, and then it removes, merges and sorts groups. The folder named by
 * CommonVariables.newAlbumFolderName is split into one group per day. deleteImages edits the same
 * vector, so it acts on whatever the last load produced.
 */
package com.hikvision.hikconnect.album.model

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.NonNull
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.DatabaseUtil
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.isNotNullOrEmpty
import java.io.File
import java.text.SimpleDateFormat
import java.util.TreeSet
import java.util.Vector
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Singleton with a private constructor. After clearInstance, the next getInstance builds a new
 * object with its own executor and base path.
 */
class LocalMediaResource private constructor(): MediaResource {

    /**
     * Shared result vector. loadMedia rebuilds it and deleteImages edits it. The same object is
     * handed to onLoaded, so a caller holding it sees later deletions.
     */
    private val items = Vector<MediaItemBean>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * A single thread, so load and delete tasks run one at a time in the order they were
     * submitted.
     */
    private val executor: Executor

    /**
     * Turns epoch milliseconds into an eight-digit day name in the default time zone. It is used
     * only on the executor thread.
     */
    private var dateFormat = SimpleDateFormat("yyyyMMdd")

    /**
     * Regular folder groups are checked on disk as basePath/name.
     */
    private var basePath: String = ""

    companion object {
        private var instance: LocalMediaResource? = null

        /**
         * Projection read by position, so 0 is _id, 1 is type, 4 is downloadComplete, 5 is osdTime
         * and 6 is createdTime. Reordering it changes what every getX(index) call in scanAlbums
         * and addImage reads.
         */
        private val columns = arrayOf("_id", "type", "filePath", "thumbPath", "downloadComplete",
            "osdTime", "createdTime", "videoStartTime", "videoStopTime", "deviceID",
            "cameraID", "channelNo")

        fun getInstance(): LocalMediaResource {
            if (null == instance) {
                instance = LocalMediaResource()
            }
            return instance as LocalMediaResource
        }

        fun clearInstance() {
            instance = null
        }
    }

    init {
        executor = Executors.newSingleThreadExecutor()
        basePath = LocalInfo.getInstance().picturePath
    }

    /**
     * When no account is logged in, download records are cleared before reading. Albums are
     * scanned only if at least one folder was found. onLoaded is called if any group survives, and
     * onEmpty is called otherwise.
     */
    override fun loadMedia(callBack: MediaResource.LoadMediaCallBack, context: Context) {
        executor.execute(Runnable {
            // The private helpers are @Synchronized on the same object, and that monitor is
            // reentrant, so calling them here does not block.
            synchronized(this) {
                if (!AccountManager.isLoggedIn()) {
                    DatabaseUtil.clearDownloadRecords(context)
                }
                loadFolders(items, context)
                if (items.size > 0) {
                    scanAlbums(items, context)
                }
                handler.post(Runnable {
                    if (items.size > 0) {
                        callBack.onLoaded(items)
                    } else {
                        callBack.onEmpty()
                    }
                })
            }
        })
    }

    /**
     * Each image's files are deleted first. The image is then removed from the first group that
     * holds that exact object, and a group left empty is dropped. An image found in no group still
     * has its files deleted. onDeleted is posted once, after the whole list.
     */
    override fun deleteImages(list: List<Image>, back: MediaResource.DeleteImagesCallBack, context: Context) {
        executor.execute(Runnable {
            synchronized(this) {
                for (image in list) {
                    Utils.deleteImageFiles(context, image)
                    var isFind = false
                    for (item in items) {
                        val images = item.images
                        for (i in images!!) {
                            // Identity comparison, so an equal but separate Image object is not
                            // removed from the groups.
                            if (image === i) {
                                isFind = true
                                images.remove(i)
                                break
                            }
                        }
                        if (isFind) {
                            if (item.images!!.size == 0) {
                                items.remove(item)
                            }
                            break
                        }
                    }
                }
                handler.post(Runnable { back.onDeleted() })
            }
        })
    }

    /**
     * 查询数据库中记录的相册文件夹
     */
    @Synchronized
    private fun loadFolders(vector: Vector<MediaItemBean>, context: Context) {
        // Cleared first so a reload replaces earlier groups. If the cursor is null or a read
        // throws, the vector is left empty or partly filled.
        vector.clear()
        var folderCursor: Cursor? = null
        try {
            folderCursor = context.contentResolver.query(Image.ImageColumns.foldersUri,
                arrayOf("folderName"), null, null, "folderName DESC")

            if (folderCursor == null) {
                LogUtil.printDebug("LocalMediaResource", "loadImageItemList folderCursor is null")
                return
            }
            if (folderCursor.moveToFirst()) {
                while (!folderCursor.isAfterLast) {
                    val images = Vector<Image>()
                    val date: String = folderCursor.getString(0)
                    // Rows with an empty folder name get no group.
                    if (!TextUtils.isEmpty(date)) {
                        vector.add(MediaItemBean(date, images))
                    }
                    folderCursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            folderCursor?.close()
        }

    }

    /**
     * 根据目录扫描媒体文件列表
     */
    @Synchronized
    private fun scanAlbums(allMediaItemBeans: Vector<MediaItemBean>, context: Context) {
        // With no groups there is nothing to scan, and the vector stays empty.
        if (allMediaItemBeans.size == 0) {
            LogUtil.printInfo("LocalMediaResource","no album return")
            return
        }

        val tmpVector = Vector<MediaItemBean>()
        val contentResolver = context.contentResolver

        // Stays -1 unless some group matches the special folder name. Its day groups later take
        // that position.
        var index = -1
        for (i in 0 until allMediaItemBeans.size) {
            val item = allMediaItemBeans[i]
            // The special folder's records are read twice from one cursor: once to collect day
            // names, then again to file each record into the group for its day.
            if (CommonVariables.newAlbumFolderName.get() == item.name) {
                LogUtil.printInfo("LocalMediaResource","scan album in path:${CommonVariables.newAlbumFolderPath.get()}")
                val finalFolderNames = Vector<String>()

                var itemsCursor : Cursor? = null
                try {
                    val where = "folderName=?"
                    itemsCursor = contentResolver.query(Image.ImageColumns.imagesUri, columns, where, arrayOf(item.name.toString()), "createdTime DESC")
                    if (itemsCursor != null && itemsCursor.moveToFirst()) {
                        while (!itemsCursor.isAfterLast) {
                            // osdTime is used unless it is zero or negative, in which case
                            // createdTime is used. For example, osdTime 0 with createdTime T files
                            // the record under the day of T.
                            val time = if (itemsCursor.getLong(5) <= 0) itemsCursor.getLong(6) else itemsCursor.getLong(5)
                            finalFolderNames.add(dateFormat.format(time))
                            itemsCursor.moveToNext()
                        }
                    }
                    // The TreeSet drops repeated days, and the descending order puts newest first.
                    // Three records on two days therefore give two groups, latest day first.
                    val treeSet = TreeSet<String>(finalFolderNames)
                    val sortedFolders = treeSet.sortedDescending()
                    for (folderName in sortedFolders) {
                        val images = Vector<Image>()
                        tmpVector.add(MediaItemBean(folderName, images))
                        LogUtil.printInfo("LocalMediaResource","add folder folderName:$folderName")
                    }
                    // moveToFirst rewinds the cursor already read above, so the second pass needs
                    // no new query.
                    if (itemsCursor != null && itemsCursor.moveToFirst()) {
                        while (!itemsCursor.isAfterLast) {
                            val time = if (itemsCursor.getLong(5) <= 0) itemsCursor.getLong(6) else itemsCursor.getLong(5)
                            for (mediaItem in tmpVector) {
                                if (dateFormat.format(time) == mediaItem.name) {
                                    addImage(context.contentResolver, itemsCursor, mediaItem)
                                }
                            }
                            itemsCursor.moveToNext()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.error("LocalMediaResource","Exception:$e")
                } finally {
                    itemsCursor?.close()
                }
                // Set even if the query threw, so the special group is still replaced, possibly by
                // fewer day groups or none.
                index = i
                continue
            }
            val path = "$basePath/${item.name}"
            LogUtil.printInfo("LocalMediaResource","scan album in path:$path")
            val file = File(path)
            // If the folder directory is missing, its provider rows are deleted and its group
            // keeps no images, so it is removed further down.
            if (file.exists()) {
                var fileCursor: Cursor? = null
                try {
                    val where = "folderName=?"
                    fileCursor = contentResolver.query(Image.ImageColumns.imagesUri, columns, where, arrayOf(item.name.toString()), "createdTime DESC")
                    // This query has no catch, so an exception here ends the loadMedia task before
                    // any callback is posted.
                    if (fileCursor != null && fileCursor.moveToFirst()) {
                        while (!fileCursor.isAfterLast) {
                            addImage(context.contentResolver, fileCursor, item)
                            fileCursor.moveToNext()
                        }
                    }
                } finally {
                    fileCursor?.close()
                }
            } else {
                val result = contentResolver.delete(Image.ImageColumns.imagesUri, "folderName=?", arrayOf(item.name.toString()))
                LogUtil.printInfo("LocalMediaResource","delete empty folder db record:${item.name}result = $result")
            }
        }

        // Replaces the special folder's group in place with its day groups, keeping its position.
        if (index >= 0) {
            allMediaItemBeans.removeAt(index)
            allMediaItemBeans.addAll(index, tmpVector)
        }

        LogUtil.printInfo("LocalMediaResource","before remove empty data dateList.size:${allMediaItemBeans.size}")
        // Removed through the iterator so the vector is not changed behind an active loop. A null
        // image list would throw here.
        val it = allMediaItemBeans.iterator()
        while (it.hasNext()) {
            val item = it.next()
            if (item.images!!.isEmpty()) {
                it.remove()
                LogUtil.printError("LocalMediaResource","remove empty folder:${item.name}")
            }
        }

        // After the empty groups are gone, every image list here is non-empty. A repeated name
        // therefore always has its images appended to the first group with that name, for example
        // a day group and a regular folder both called by the same eight-digit name. Groups
        // without a name are dropped.
        val newItems = HashMap<String?, MediaItemBean>()
        for (item in allMediaItemBeans) {
            val existingItem = newItems[item.name]
            if (null != existingItem && existingItem.images.isNotNullOrEmpty() && item.images.isNotNullOrEmpty()) {
                existingItem.images?.addAll(item.images!!)
            } else {
                if (item.name.isNotNullOrEmpty()) {
                    newItems[item.name!!] = item
                }
            }
        }

        // HashMap order is not defined, so the sorts below fix the final order.
        allMediaItemBeans.clear()
        allMediaItemBeans.addAll(newItems.values);

        for (item in allMediaItemBeans) {
            val images = item.images
            if (images != null && images.size > 1) {
                // Images in each group are ordered newest createdTime first. Groups are ordered by
                // name descending, which for eight-digit day names means newest day first.
                images.sortByDescending { it.getCreatedTime() }
            }
        }
        if (allMediaItemBeans.size > 1) {
            allMediaItemBeans.sortByDescending { it.name }
        }

        LogUtil.printInfo("LocalMediaResource","loadImageItemList dateList.size:${allMediaItemBeans.size}")
    }

    /**
     * 将新的图片添加到List集合
     */
    @Synchronized
    private fun addImage(@NonNull resolver: ContentResolver, @NonNull itemsCursor: Cursor, @NonNull item: MediaItemBean) {
        // Columns are read by the positions fixed in the projection.
        val createdTime = itemsCursor.getLong(6)
        val bigImagePath = itemsCursor.getString(2)
        val imagesThumbnailPath = itemsCursor.getString(3)
        val type = itemsCursor.getInt(1)
        val osdTime = itemsCursor.getLong(7)
        val videoStartTime = itemsCursor.getLong(8)
        val deviceId = itemsCursor.getString(9)
        val cameraId = itemsCursor.getString(10)
        val channelNum = itemsCursor.getInt(11)
        val bigImageFile = File(bigImagePath)
        val thumbnailFile = File(imagesThumbnailPath)

        val isComplete = itemsCursor.getInt(4)
        // A record is kept only when its full-size file exists and either downloadComplete is
        // non-zero or the file has at least one byte. Otherwise its provider row is deleted.
        if ((bigImageFile.exists() && (isComplete != 0 || bigImageFile.length() > 0))) {
            val name = getFileNameWithoutExtension(imagesThumbnailPath)
            val image = Image()
            image.setBigImagePath(bigImagePath)
            image.setName(name)
            // Falls back to the full-size path when the thumbnail file is missing.
            image.setThumbnailPath(if (thumbnailFile.exists()) imagesThumbnailPath else bigImagePath)
            image.setType(type)
            var dayFolderName: String = item.name!!
            // An eight-character name is split into four, two and two characters joined by dots.
            // Names of any other length are used unchanged.
            if(dayFolderName.length == 8) {
                dayFolderName = (dayFolderName.subSequence(0,4)).toString() + "." +
                        dayFolderName.substring(4,6) + "." +
                        dayFolderName.substring(6,8)
            }
            image.setDay(dayFolderName)
            // Checkable only while downloadComplete is 0.
            image.setmCheckable(isComplete == 0)
            image.setOsdTime(osdTime)
            image.setVideoStartTime(videoStartTime)
            image.setDeviceId(deviceId)
            image.setCameraId(cameraId)
            image.setChannelNo(channelNum)
            image.setCreatedTime(createdTime)
            item.images?.add(image)
        } else {
            // Builds an "_id in(" condition holding this record's id and closes it before deleting
            // that one row.
            val sb = StringBuffer()
            if (sb.isEmpty()) {
                sb.append("_id in(")
                sb.append(itemsCursor.getInt(0))
            } else {
                sb.append(",")
                sb.append(itemsCursor.getInt(0))
            }

            if (sb.isNotEmpty()) {
                sb.append(")")
                val result = resolver.delete(Image.ImageColumns.imagesUri, sb.toString(), null)
                LogUtil.warn("LocalMediaResource","loadImageItemList delete incomplete data record:${sb}result = $result")
            }
        }
    }

    private fun getFileNameWithoutExtension(filePath: String): String {
        // Takes the text after the last slash up to the last dot, trimmed. For example,
        // "/a/b/pic_1.jpg" gives "pic_1".
        val startIndex = if (filePath.lastIndexOf("/") == -1) 0 else filePath.lastIndexOf("/")
        val fileName = TextUtils.substring(filePath, startIndex + 1, filePath.length)
        val baseName = TextUtils.substring(fileName, 0, fileName.lastIndexOf("."))
        return baseName.trim { it <= ' ' }
    }
}
