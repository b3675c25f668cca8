/*
 * Builds file paths inside a customAudioEncode folder under the app directory, with one method per
 * extension (.ec, .rs, .data, .temp), and empties that folder with clearCache. Passing the same
 * base name to different getters gives sibling files that differ only in extension.
 */
package com.hikvision.hikconnect.audioprocess.config.data

import com.hikvision.hikconnect.sdk.util.LocalInfo

import java.io.File

object AudioConfigFileManager {
    /**
     * 编码文件路径
     */
    fun getEncodeFilePath(fileName:String):String{
        // The folder is created before the path is returned, so callers can open the file
        // directly; for example, fileName "a" gives customAudioEncode/a.ec under the app
        // directory.
        val cacheDir = File(LocalInfo.getInstance().appDirectory,"customAudioEncode")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return "${cacheDir.absolutePath}/$fileName.ec"
    }


    /**
     * rs 文件路径
     */
    fun getRsFilePath(fileName:String):String{
        val cacheDir = File(LocalInfo.getInstance().appDirectory,"customAudioEncode")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return "${cacheDir.absolutePath}/$fileName.rs"
    }

    /**
     * 数据文件路径
     */
    fun getDataFilePath(fileName:String):String{
        val cacheDir = File(LocalInfo.getInstance().appDirectory,"customAudioEncode")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return "${cacheDir.absolutePath}/$fileName.data"
    }

    /**
     * 临时文件路径
     */
    fun getTempFilePath(fileName:String):String{
        val cacheDir = File(LocalInfo.getInstance().appDirectory,"customAudioEncode")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return "${cacheDir.absolutePath}/$fileName.temp"
    }

    /**
     * Deletes only the folder's direct entries and keeps the folder itself; a missing or empty
     * folder returns early.
     */
    fun clearCache(){
        val file = File(LocalInfo.getInstance().appDirectory,"customAudioEncode")
        if (!file.exists()){
            return
        }
        val fileList = file.listFiles()
        if (fileList.isNullOrEmpty()){
            return
        }
        fileList.forEach {
            it.delete()
        }
    }


}
