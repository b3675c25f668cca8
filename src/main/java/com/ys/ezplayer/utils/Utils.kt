/*
 * Holds stateless helpers for the player: debug toasts, reporting stream errors from JSON,
 * clamping a rectangle inside another, MD5/SHA-256 hex digests, file checks, IP address
 * validation, play-type labels, thumbnail writing and copying assets to external storage. None of
 * the helpers depend on one another's call order. Debug output and error reporting go through
 * `GlobalHolder`, whose config and global parameters must already be set. The file helpers work on
 * absolute path strings and treat null or empty paths as a no-op or a negative result.
 */
package com.ys.ezplayer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import com.ez.stream.InitParam
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.log.app.AppMonitorErrorEvent
import com.ys.ezplayer.log.app.AppStreamParamEvent
import com.ys.ezplayer.param.DeviceParam
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object Utils {
    @JvmStatic
    fun debugToast(context: Context, content: () -> String) {
        if (GlobalHolder.configParam.getDebug()) {
            val log = content()
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, log, Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                }.show()
            } else {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, log, Toast.LENGTH_LONG).apply {
                        setGravity(Gravity.CENTER, 0, 0)
                    }.show()
                }
            }
        }
    }

    @JvmStatic
    fun reportStreamError(
        businessType: String?, operationType: String, jsonObject: JSONObject, deviceInfo: DeviceParam?, initParam: InitParam?
    ) {
        if (deviceInfo == null || initParam == null) return
        // A missing "r" key reads as 0 and is treated as success, so only a nonzero code such as
        // {"r":-1,"des":"x"} is reported.
        val code = jsonObject.optInt("r", 0)
        if (code != 0) {
            val error = AppMonitorErrorEvent(businessType, operationType)
            error.errorCode = code
            error.errorDesc = jsonObject.optString("des")
            val uuid = jsonObject.optString("uuid")
            val stream = AppStreamParamEvent(error, deviceInfo, uuid, initParam)
            GlobalHolder.globalParam.onDcLog(error, stream)
        }
    }

    @JvmStatic
    fun reportStreamError(
        businessType: String?, operationType: String, json: String?, deviceInfo: DeviceParam?, initParam: InitParam?
    ) {
        // Empty or null JSON is ignored; malformed JSON is logged rather than thrown, so callers
        // never see a parse failure.
        if (TextUtils.isEmpty(json)) return
        try {
            reportStreamError(businessType, operationType, JSONObject(json!!), deviceInfo, initParam)
        } catch (e: Exception) {
            LogHelper.w("PlayerComponent", e)
        }
    }

    @JvmStatic
    fun judgeRect(orgRect: Rect, curRect: Rect) {
        val orgWidth = orgRect.right - orgRect.left
        val orgHeight = orgRect.bottom - orgRect.top
        val curWidth = curRect.right - curRect.left
        val curHeight = curRect.bottom - curRect.top
        if (curWidth > orgWidth || curHeight > orgHeight) {
            curRect.left = orgRect.left
            curRect.right = orgRect.right
            curRect.top = orgRect.top
            curRect.bottom = orgRect.bottom
            return
        }
        // Near edges are fixed first and the far edges rebuilt from the saved size, so the later
        // far-edge checks can shift the rectangle back without shrinking it.
        if (curRect.left < orgRect.left) curRect.left = orgRect.left
        curRect.right = curRect.left + curWidth
        if (curRect.top < orgRect.top) curRect.top = orgRect.top
        curRect.bottom = curRect.top + curHeight
        if (curRect.right > orgRect.right) {
            curRect.right = orgRect.right
            curRect.left = curRect.right - curWidth
        }
        if (curRect.bottom > orgRect.bottom) {
            curRect.bottom = orgRect.bottom
            curRect.top = curRect.bottom - curHeight
        }
    }

    @JvmStatic
    fun md5md5(s: String?): String? {
        // Hashes the hex text of the first digest, not its raw bytes.
        return if (s == null) null else md5(md5(s))
    }

    @JvmStatic
    fun md5(s: String?): String? {
        var result: String? = null
        if (s != null) try {
            val md5 = MessageDigest.getInstance("MD5")
            // `toByteArray()` encodes as UTF-8, so the digest matches other UTF-8 MD5 tools; the
            // result is 32 lowercase hex characters.
            result = toHex(md5.digest(s.toByteArray()))
        } catch (e: NoSuchAlgorithmException) {
            LogHelper.w("PlayerComponent", e)
        }
        return result
    }

    @JvmStatic
    fun sha256(s: String?): String? {
        var result: String? = null
        if (s != null) try {
            val md5 = MessageDigest.getInstance("SHA-256")
            // Gives 64 lowercase hex characters; null input or an unavailable algorithm yields
            // null.
            result = toHex(md5.digest(s.toByteArray()))
        } catch (e: NoSuchAlgorithmException) {
            LogHelper.w("PlayerComponent", e)
        }
        return result
    }

    fun toHex(buf: ByteArray?): String {
        // Each byte becomes two characters, so a null array gives "" and a 16-byte digest gives 32
        // characters.
        if (buf == null) return ""
        val result = StringBuffer(2 * buf.size)
        for (i in buf.indices) appendHex(result, buf[i])
        return result.toString()
    }

    private const val LOWER_HEX = "0123456789abcdef"
    private fun appendHex(sb: StringBuffer, b: Byte) {
        // The mask removes sign extension: byte -1 becomes int -1, and shr 4 still gives -1, so
        // masking with 0x0f gives 15, and the byte appends "ff".
        sb.append(LOWER_HEX[(b.toInt() shr 4) and 0x0f])
        sb.append(LOWER_HEX[b.toInt() and 0x0f])
    }

    /** path是文件的绝对路径 */
    @JvmStatic
    fun isFileExists(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) return false
        val file = File(path!!)
        return file.exists()
    }

    /**判断本地文件是否为空  */
    @JvmStatic
    fun isFileEmpty(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) return true
        val file = File(path!!)
        // `File.length()` returns 0 for a file that does not exist, so a missing file also counts
        // as empty.
        return file.length() == 0L
    }

    /**删除文件 */
    @JvmStatic
    fun deleteFile(path: String?) {
        if (TextUtils.isEmpty(path)) return
        val file = File(path!!)
        // If deletion fails, the file is only scheduled for removal when the JVM exits.
        if (!file.delete()) {
            //删除失败
            file.deleteOnExit()
        }
    }

    /** 创建文件 */
    @JvmStatic
    fun createFile(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) return false
        try {
            val file = File(path!!)
            // Missing parent directories are created first, and the method returns true whenever
            // no IOException occurs, even if the file already existed.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs()
            if (!file.exists()) file.createNewFile()
            return true
        } catch (e: IOException) {
            LogHelper.w("PlayerComponent", e)
            return false
        }
    }

    @JvmStatic
    fun isIpV4(ip: String?): Boolean {
        if (ip.isNullOrEmpty()) {
            return false
        }

        val regex = "^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\$"
        val p = regex.toRegex()
        return p.matches(ip.trim())
    }

    @JvmStatic
    fun isIpV6(ip: String?): Boolean {
        if (ip.isNullOrEmpty()) {
            return false
        }

        val reg1 = "^([\\da-fA-F]{1,4}:){7}[\\da-fA-F]{1,4}"
        val reg2 = "|^:((:[\\da-fA-F]{1,4}){1,6}|:)"
        val reg3 = "|^:((:[\\da-fA-F]{1,4}){1,6}|:)"
        val reg4 = "|^[\\da-fA-F]{1,4}:((:[\\da-fA-F]{1,4}){1,5}|:)"
        val reg5 = "|^([\\da-fA-F]{1,4}:){2}((:[\\da-fA-F]{1,4}){1,4}|:)"
        val reg6 = "|^([\\da-fA-F]{1,4}:){2}((:[\\da-fA-F]{1,4}){1,4}|:)"
        val reg7 = "|^([\\da-fA-F]{1,4}:){3}((:[\\da-fA-F]{1,4}){1,3}|:)"
        val reg8 = "|^([\\da-fA-F]{1,4}:){4}((:[\\da-fA-F]{1,4}){1,2}|:)"
        val reg9 = "|^([\\da-fA-F]{1,4}:){4}((:[\\da-fA-F]{1,4}){1,2}|:)"
        val reg10 = "|^([\\da-fA-F]{1,4}:){5}:([\\da-fA-F]{1,4})?"
        val reg11 = "|^([\\da-fA-F]{1,4}:){6}:"
        val reg12 = "|^([\\da-fA-F]{1,4}:){6}:"
        // The parts are joined into one alternation of full and "::"-compressed forms, and
        // `matches` needs the whole string to fit one branch; "fe80::1" matches through the
        // single-leading-group branch.
        val regex = reg1 + reg2 + reg3 + reg4 + reg5 + reg6 + reg7 + reg8 + reg9 + reg10 + reg11 + reg12

        val p = regex.toRegex()
        return p.matches(ip.trim())
    }

    @JvmStatic
    fun getPlayTypeString(playType: Int, initParam: InitParam?): String {
        // Maps SDK play types 0–7 to display labels and anything else to the unknown label; type 1
        // gets a "V3" suffix only when the init parameters report P2P version 3.
        return when (playType) {
            0 -> "流媒体"
            1 -> "P2P${if (initParam != null && initParam.iP2PVersion == 3) "V3" else ""}"
            2 -> "内网直连"
            3 -> "外网直连"
            4 -> "云存储"
            5 -> "云存储录像"
            6 -> "反向直连"
            7 -> "NETSDK"
            else -> "未知"
        }
    }

    @JvmStatic
    fun decodeThumbnail(bitmap: Bitmap?, thumbnailFilePath: String?): Boolean {
        var fileOutputStream: FileOutputStream? = null
        var result = false
        if (thumbnailFilePath != null && bitmap != null) {
            try {
                val thumbnailFile = File(thumbnailFilePath)
                fileOutputStream = FileOutputStream(thumbnailFile)
                var width: Int = bitmap.width
                var height: Int = bitmap.height
                // halve until the thumbnail fits within 480x360
                while (width > 480 || height > 360) {
                    width /= 2
                    height /= 2
                }
                val newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
                if (newBitmap == null) {
                    return result
                }
                // Written as JPEG at quality 100 to the given path; the stream is closed in the
                // finally block on every path.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
                result = true
            } catch (e: IOException) {
                LogHelper.w("PlayerComponent", e)
                return false
            } finally {
                try {
                    fileOutputStream?.close()
                } catch (e: IOException) {
                }
            }
        }
        return result
    }

    @JvmStatic
    fun convertTimeMillisToCalendar(time: Long): Calendar? {
        // Zero time means "no time" and yields null rather than the epoch.
        return if (time == 0L) null else Calendar.getInstance().apply { timeInMillis = time }
    }

    @JvmStatic
    fun copyFileFromAssets(context: Context, fromPath: String) {
        // The copy goes to the same relative path under the external storage root.
        val toPath = "${Environment.getExternalStorageDirectory().path}/$fromPath"
        // Runs on the IO dispatcher and returns at once, so callers cannot tell when or whether
        // the copy finished.
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(this) {
                try {
                // An existing target is left alone, so the asset is copied only once.
                if (isFileExists(toPath)) return@synchronized
                createFile(toPath)
                val inputStream = context.assets.open(fromPath)
                val outputStream = FileOutputStream(File(toPath))
                var len = 0
                val buf = ByteArray(1024)
                // With len starting at 0, the first write is empty; the loop then writes each
                // chunk just read and stops when read returns -1.
                while (len != -1) {
                    outputStream.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
                outputStream.flush()
                inputStream.close()
                outputStream.close()
                } catch (e: Exception) {
                    LogHelper.w("PlayerComponent", e)
                }
            }
        }
    }

    /**播放类型转换*/
    @JvmStatic
    fun convertPlayType(sdkPlayType: Int): Int {
        // Values -1 through 7 pass through unchanged, and any other value becomes -1.
        return when (sdkPlayType) {
            -1 -> -1
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            6 -> 6
            7 -> 7
            else -> -1
        }
    }
}
