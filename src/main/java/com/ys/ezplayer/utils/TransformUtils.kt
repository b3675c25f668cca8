/*
 * Converts recorded stream data into MP4 through SystemTransformSim. It either feeds an
 * InputStream chunk by chunk or converts a whole source file while polling progress. Each path
 * releases the transformer it created. If conversion does not succeed, it deletes the destination
 * file. Failures are logged rather than thrown.
 */
package com.ys.ezplayer.utils

import com.ez.stream.SystemTransformSim
import java.io.File
import java.io.InputStream

object TransformUtils {

    private const val TAG = "StreamUtils"

    /**
     * 流转换MP4
     *
     * @param srcInputStream 视频源流
     * @param destFilePath     转存的MP4文件路径
     * @return true:成功 false:失败
     */
    @JvmStatic
    fun transToMp4(srcInputStream: InputStream, destFilePath: String): Boolean {
        var result = false
        try {
            // The first 40 bytes are read as the header passed to create. If the first read
            // returns fewer bytes, conversion is skipped and the method returns false.
            val buffer = ByteArray(40)
            val fileBuffer = ByteArray(2048)
            if (srcInputStream.read(buffer) == 40) {
                val trans = SystemTransformSim.create(buffer, 40, 5, destFilePath)
                try {
                    trans.start(null)
                    var fileRead = 0
                    // Feeds the rest in chunks of up to 2048 bytes until read returns 0 or -1. The
                    // inputData result is only logged and never fails the conversion.
                    while (srcInputStream.read(fileBuffer).also { fileRead = it } > 0) {
                        LogHelper.d(TAG, "trans.inputData ret = " + trans.inputData(0, fileBuffer, fileRead).toString())
                    }
                } finally {
                    // Runs even when feeding throws, so the transformer is stopped and released
                    // before the outer catch.
                    trans.stop()
                    trans.release()
                }
                result = true
            }
        } catch (e: Exception) {
            LogHelper.w(TAG, e)
        } finally {
            // The input stream is closed on every path, including an exception or a short header.
            try {
                srcInputStream.close()
            } catch (e: Exception) {
                LogHelper.w(TAG, e)
            }
        }
        if (!result) {
            // Removes any partly written output. File.delete just returns false when nothing
            // exists.
            File(destFilePath).delete()
        }
        return result
    }

    /**
     * 二进制文件转MP4（不解密）
     * @param srcFilePath 源文件
     * @param destFilePath 目标文件
     * @param deleteSrcFile 是否删除源文件
     * @return true:成功 false：失败
     */
    @JvmStatic
    fun transToMp4(srcFilePath: String, destFilePath: String, deleteSrcFile: Boolean): Boolean {
        return transToMp4(srcFilePath, destFilePath, null, deleteSrcFile)
    }

    /**
     * 二进制文件转MP4
     * @param srcFilePath 源文件
     * @param destFilePath 目标文件
     * @param secretKey 解密key
     * @param deleteSrcFile 是否删除源文件
     * @return true:成功 false：失败
     */
    @JvmStatic
    fun transToMp4(
        srcFilePath: String,
        destFilePath: String,
        secretKey: String?,
        deleteSrcFile: Boolean
    ): Boolean {
        var bRet = false
        try {
            LogHelper.d(
                TAG, "trans.inputData secretKey = " + (if (secretKey == null) "null" else "***") + ", srcFilePath = "
                        + srcFilePath + " , destFilePath = " + destFilePath + " , deleteSrcFile = " + deleteSrcFile
            )
            val trans = SystemTransformSim.create(
                5,
                srcFilePath, destFilePath
            )
            // A non-zero start result releases the transformer at once, and the method returns
            // false.
            val ret = trans.start(secretKey)
            if (ret == 0) {
                // Polls every 20 ms. A percent of 100 or more means success and may delete the
                // source, while a negative percent means failure. These are the loop's only exits,
                // so the call blocks until one of them occurs.
                while (true) {
                    val per = trans.getPercent().percent
                    LogHelper.w(TAG, "percent=" + per.toString())
                    if (per >= 100) {
                        trans.stop()
                        trans.release()
                        if (deleteSrcFile) {
                            File(srcFilePath).delete()
                        }
                        bRet = true
                        break
                    } else if (per < 0) {
                        trans.stop()
                        trans.release()
                        break
                    }
                    Thread.sleep(20)
                }
            } else {
                trans.stop()
                trans.release()
            }
        } catch (e: java.lang.Exception) {
            LogHelper.w(TAG, e)
        }
        if (!bRet) {
            File(destFilePath).delete()
        }
        return bRet
    }
}
