/*
 * Wraps the shared CASClient for device commands and converts between Calendar or millisecond
 * times and the CAS time string. getDevOperationCode fetches a device's operation info and caches
 * it on the DeviceParam. doCasCommand retries a command the caller supplies, up to four times, and
 * picks the local, P2P or CAS address from casConnectType. On certain error codes it clears the
 * cached info, so the next attempt fetches it again. Both time formatters share one
 * SimpleDateFormat instance.
 */
package com.ys.ezplayer.utils

import com.hc.CASClient.CASClient
import com.hc.CASClient.ST_DEV_INFO
import com.hc.CASClient.ST_SERVER_INFO
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.model.PlayCasDeviceInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * CAS服务器操作工具类
 */
object CasUtils {

    private val casClient = CASClient.getInstance()

    private val hardwareCode = GlobalHolder.globalParam.getHardwareCode()
    /**
     * The pattern writes the placeholders '!' and '@', which the converters replace with 'T' and
     * 'Z'. For example, 2014-10-02 15:12:30 formats to 20141002!151230@ and becomes
     * 20141002T151230Z.
     */
    private val format = SimpleDateFormat("yyyyMMdd!HHmmss@", Locale.US)

    /**
     * 获取设备操作码
     */
    @JvmStatic
    fun getDevOperationCode(
        device: DeviceParam,
        sessionId: String?
    ): PlayCasDeviceInfo? {
        LogHelper.d("PlayerComponent", "getDevOperationCode")
        // Cached info is returned at once. A fetch happens only when the cache is null, and it
        // needs a non-empty session id.
        var de = device.casDeviceInfo
        if (de == null) {
            if (sessionId.isNullOrEmpty()) {
                throw PlayerException(380049)
            }
            val devInfoArray = ArrayList<ST_DEV_INFO>()
            val serverInfo = ST_SERVER_INFO().also {
                it.szServerIP = device.casIp
                it.nServerPort = device.casPort
            }
            // Requests info for this one serial. The first returned entry is cached on the device,
            // so later calls skip the server round trip.
            if (casClient.getDevOperationCodeEx(
                    serverInfo,
                    sessionId,
                    hardwareCode,
                    arrayOf(device.deviceSerial),
                    1,
                    devInfoArray
                ) && devInfoArray.size > 0
            ) {
                de = PlayCasDeviceInfo(devInfoArray[0])
                device.casDeviceInfo = de
            }
            // Reached when the call fails or returns no entries. The client's last error becomes
            // the thrown code.
            if (de == null) {
                throw PlayerException(PlayerException.convertCasError(casClient.lastError))
            }
        }
        return de
    }

    /**
     * 发送CAS指令
     */
    @JvmStatic
    fun doCasCommand(
        device: DeviceParam,
        command: (CASClient, ST_DEV_INFO, String?, ST_SERVER_INFO, Boolean) -> Boolean
    ) {
        LogHelper.d("PlayerComponent", "doCasCommand")
        // Holds the latest failure so the final throw can report it. If no failure was ever
        // recorded, 400002 is thrown instead.
        var exp: PlayerException? = null
        val sessionId = GlobalHolder.globalParam.getSessionId()
        var count = 0
        // count is incremented before the count <= 3 check, so it runs from 1 to 4 and allows up
        // to four attempts.
        do {
            count++
            var info: PlayCasDeviceInfo? = null
            try {
                info = getDevOperationCode(device, sessionId)
            } catch (e: PlayerException) {
                exp = e
            }
            // A failed lookup skips the command and moves straight to the next attempt.
            if (info != null) {
                val devInfo = info.toSTDevInfo()
                val serverInfo = ST_SERVER_INFO()
                val fromCas: Boolean
                // Type 1 targets the device's local address, 2 its direct address, and any other
                // value the CAS server. Only the CAS server case passes fromCas = true.
                if (device.casConnectType == 1) {
                    //本地
                    serverInfo.szServerIP = device.deviceLocalIp
                    serverInfo.nServerPort = device.localCmdPort
                    fromCas = false
                } else if (device.casConnectType == 2) {
                    //P2P
                    serverInfo.szServerIP = device.deviceIp
                    serverInfo.nServerPort = device.cmdPort
                    fromCas = false
                } else {
                    //CAS
                    serverInfo.szServerIP = device.casIp
                    serverInfo.nServerPort = device.casPort
                    fromCas = true
                }
                if (!command(
                        casClient,
                        devInfo,
                        sessionId,
                        serverInfo,
                        fromCas
                    )
                ) {
                    val code = PlayerException.convertCasError(casClient.lastError)
                    // For these two codes the cached info is dropped, so the next attempt fetches
                    // it again through getDevOperationCode.
                    if (code == 380042 || code == 380003) {
                        device.casDeviceInfo = null
                    }
                    exp = PlayerException(code)
                } else {
                    return
                }
            }
        } while (count <= 3)
        throw (exp ?: PlayerException(400002))
    }

    /**
     * 将{@link Calendar}实例转为cas服务的时间格式
     */
    @JvmStatic
    fun convertCasTime(calender: Calendar): String {
        return format.format(calender.time).replace("!", "T").replace("@", "Z")
    }

    /**
     * 将{@param time}转为cas服务的时间格式
     * @param time 毫秒时间戳
     */
    @JvmStatic
    fun convertCasTime(time: Long): String {
        // Same conversion as the Calendar overload, but from epoch milliseconds.
        return format.format(Date(time)).replace("!", "T").replace("@", "Z")
    }

    /**
     * CAS服务返回的时间转为Calendar， cas服务的时间是以20141002T151230Z格式给出,如果{@param casTime}
     * 时间字符不符合规范，返回null
     */
    @JvmStatic
    fun casTimeToCalendar(casTime: String): Calendar? {
        // Only the length is checked. Characters 8 and 15 (the 'T' and 'Z' in 20141002T151230Z)
        // are skipped by the substrings and never inspected.
        if (casTime.isEmpty() || casTime.length != 16) {
            return null
        }

        // Fixed offsets: year 0-4, month 4-6, day 6-8, hour 9-11, minute 11-13, second 13-15.
        val year = casTime.substring(0, 4)
        val month = casTime.substring(4, 6)
        val day = casTime.substring(6, 8)
        val hour = casTime.substring(9, 11)
        val minute = casTime.substring(11, 13)
        val seconds = casTime.substring(13, 15)

        try {
            // The month is reduced by one because Calendar months start at 0. A non-numeric field
            // makes toInt throw, and the method then returns null.
            return GregorianCalendar(
                year.toInt(), month.toInt() - 1,
                day.toInt(), hour.toInt(), minute.toInt(), seconds.toInt()
            )
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * CAS服务返回的时间转为毫秒时间戳， cas服务的时间是以20141002T151230Z格式给出,如果{@param casTime}
     * 时间字符不符合规范，返回null
     */
    @JvmStatic
    fun casTimeToTimeMillis(casTime: String): Long? {
        // Null whenever casTimeToCalendar rejects the string.
        return casTimeToCalendar(casTime)?.timeInMillis
    }
}
