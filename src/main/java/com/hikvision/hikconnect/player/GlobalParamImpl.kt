/*
 * Supplies the player library with app-wide values: area, session, user id, hardware code, file
 * path and log lifecycle id, each read at call time from account, area and LocalInfo singletons.
 * Device lookups query DeviceManager and hand back the DeviceInfoEx inside each DeviceInfoExt,
 * which is the type DeviceInfoConvertor expects. Traffic reports update running total, monthly and
 * daily counters in LocalInfo, and a counter restarts when the stored date stamp no longer matches
 * the current one.
 */
package com.hikvision.hikconnect.player

import androidx.annotation.AnyThread
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.devicemgr.DeviceManager
import com.ys.ezplayer.param.GlobalParam
import com.ys.yslog.YsLog
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class GlobalParamImpl : GlobalParam() {

    private val localInfo = LocalInfo.getInstance()


    @AnyThread
    override fun getArea(): String {
        return AreaDomainManager.getServerArea2().name
    }

    @AnyThread
    override fun getSessionId(): String? {
        return AccountManager.getCachedSessionId()
    }

    @AnyThread
    override fun getUserId(): String? {
        return CommonVariables.userId.get()
    }

    @AnyThread
    override fun getHardwareCode(): String {
        return localInfo.hardwareCode
    }

    @AnyThread
    override fun getAppFilePath(): String {
        return localInfo.appDirectory
    }

    @AnyThread
    override fun getDcLogLifecycleId(): String {
        return YsLog.getLifecycleId()
    }

    @AnyThread
    override fun getDeviceInfoImpl(deviceSerial: String): Any? {
        // Returns null when no device with this serial is stored locally.
        val deviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        return deviceInfoExt?.deviceInfoEx
    }

    @AnyThread
    override fun getAllDeviceImpl(): List<Any>? {
        // Never null: an empty device list produces an empty result.
        val deviceInfoExtList = ArrayList<Any>()
        val devices = DeviceManager.getDevice()
        for (extE in devices) {
            deviceInfoExtList.add(extE.deviceInfoEx)
        }
        return deviceInfoExtList
    }

    @AnyThread
    override fun getCacheDeviceImpl(deviceSerial: String): Any? {
        // Cache and non-cache lookups share one path, so both return the same objects.
        return getDeviceInfoImpl(deviceSerial)
    }

    @AnyThread
    override fun getAllCacheDeviceImpl(): List<Any>? {
        return getAllDeviceImpl()
    }


    override fun onTrafficStatistics(flow: Long) {
        val date = localInfo.date
        val cal = Calendar.getInstance()
        // Formats year, month field and day as a zero-padded eight-digit stamp, which is compared
        // below with the one saved by the previous report.
        val currentDate = String.format(Locale.getDefault(), "%04d%02d%02d",
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )

        localInfo.totalFlow = localInfo.totalFlow + flow
        localInfo.setLastFlow(flow)

        // The first six characters hold year and month, so equal prefixes mean the same month. For
        // example, a monthFlow of 500 plus a flow of 200 gives 700 within the same month, and a
        // new month restarts it at 200.
        val localDate = date.substring(0, 6)
        val currentMonth = currentDate.substring(0, 6)

        if (localDate.equals(currentMonth, ignoreCase = true)) {
            localInfo.monthFlow = localInfo.monthFlow + flow
        } else {
            localInfo.monthFlow = flow
        }

        if (date.equals(currentDate, ignoreCase = true)) {
            localInfo.todayFlow = localInfo.todayFlow + flow
        } else {
            localInfo.todayFlow = flow
        }
        // The stamp is saved last, after both comparisons have used the old value.
        localInfo.date = currentDate
    }

    override fun dcLog(log: Array<String>) {
        YsLog.log(*log)
    }

    override fun groupDcLog(log: Array<String>) {
        YsLog.group(*log)
    }

    // fixed app type identifier reported to the player
    @AnyThread
    override fun getAppType(): Int {
        return 340
    }
}
