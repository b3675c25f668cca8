/*
 * Appends timestamped lines to a text file and reads values from the app's manifest meta-data.
 * writeTxtToFile calls makeFilePath, which calls makeRootDirectory, so the folder and file are
 * created before the append. Every method logs or prints its exceptions and never rethrows them.
 * Paths are built by plain concatenation, so filePath must end with a separator.
 */
package com.hikvision.hikconnect.push.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.hikvision.hikconnect.push.api.IPushClient
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    /**
     * 创建文本文件
     *
     * @param _strcontent 写入的内容
     * @param filePath 文件夹根目录
     * @param fileName 文件名称,可带后缀
     */
    fun writeTxtToFile(_strcontent: String, filePath: String, fileName: String) {
        val date = Date()
        println(date)
        // Locale.US keeps the timestamp digits and layout the same on any device locale; the line
        // written is that time, one space, then the content.
        val c = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date) + " " + _strcontent
        makeFilePath(filePath, fileName)

        // No separator is inserted, so "/logs/" + "a.txt" gives "/logs/a.txt" but "/logs" +
        // "a.txt" gives "/logsa.txt".
        val strFilePath = filePath + fileName
        // 每次写入时，都换行写
        val strContent = """
            $c

            """
                .trimIndent()
        // The trimmed raw string above is the entry followed by exactly one newline, so successive
        // calls stack one entry per line.
        try {
            val file = File(strFilePath)
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:$strFilePath")
                // Fallback for when makeFilePath could not create the file: mkdirs builds every
                // missing parent level, unlike the single mkdir in makeRootDirectory.
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            // Seeking to the current length makes this an append; "rwd" mode writes content
            // through to storage on each write, and use closes the file even when writing fails.
            RandomAccessFile(file, "rwd").use { raf ->
                raf.seek(file.length())
                raf.write(strContent.toByteArray())
            }
        } catch (e: Exception) {
            Log.e("TestFile", "Error on write File:$e")
        }

    }

    /**
     * 生成文件
     */
    fun makeFilePath(filePath: String, fileName: String): File? {
        var file: File? = null
        makeRootDirectory(filePath)
        try {
            file = File(filePath + fileName)
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns the File whether or not creation succeeded, so exists() tells whether the file
        // is really there.
        return file
    }

    /**
     * 生成文件夹
     */
    fun makeRootDirectory(filePath: String?) {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                // mkdir creates only the last path level, so the parent must already exist.
                file.mkdir()
            }
        } catch (e: Exception) {
            Log.i("error:", e.toString() + "")
        }
    }

    @JvmStatic
    fun getMateDataString(client: IPushClient, context: Context, key: String): String? {
        var resultData: String? = null
        try {
            val packageManager = context.packageManager
            // GET_META_DATA is needed for metaData to be filled in; a NameNotFoundException leaves
            // the result null.
            val applicationInfo = packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA)
            resultData = applicationInfo.metaData.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return resultData
    }

    @JvmStatic
    fun getMateDataInt(client: IPushClient, context: Context, key: String): Int? {
        var resultData: Int? = null
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA)
            // Bundle.getInt returns 0 for a missing or non-int key, so null comes back only when
            // the package lookup fails.
            resultData = applicationInfo.metaData.getInt(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return resultData
    }

}
