/*
 * Fetches, per device serial, whether remote-control password opening is enabled and the door
 * magnetic state, and records a load status in serialStatus. refreshEntranceStatus marks the
 * serial as loading, then on the short thread pool requests each value only when
 * statusInfo.optionals still holds -1 for it. Each lookup sets its own result (-1 pending, 1 ok, 2
 * failed) and calls publishStatus. publishStatus does nothing until both results are set, then
 * stores 1 or 2, saves statusInfo and posts a RefreshChannelListViewEvent.
 */
package com.hikvision.hikconnect.sdk.cameralist

import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.EntraceDoorParamSet
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

/**
 * Tracks entrance extra-info loading per device serial; a serial with no entry has never been
 * requested. The map is plain HashMap, written both from the caller's thread and from async
 * callbacks, so each access here locks it.
 */
object EntranceExtInfoHelper {
    // 0-加载中，1-成功，2-失败
    val serialStatus = HashMap<String, Int>()

    /**
     * 是否密码开门、门磁信息是否存在磁盘，如果不存在，联网拉取。
     */
    @JvmStatic
    fun refreshEntranceStatus(deviceInfoEx: DeviceInfoEx) {
        //非升级设备，不需要拉取(门禁)
        if (!deviceInfoEx.isUpgradable) {
            //默认设置成正常。
            synchronized(serialStatus) { serialStatus[deviceInfoEx.deviceSerial] = 1 }
            // Nothing is requested for these devices, so the status is 1 without any check.
            return
        }

        // A serial already at 0 is left alone, so a call made while a fetch is running starts no
        // second one. A value of 1 or 2, or no entry, starts a new fetch.
        val originValue = synchronized(serialStatus) { serialStatus[deviceInfoEx.deviceSerial] }
        // 不为加载中(0)，则主动拉取一次。
        if (originValue == null || originValue != 0) {
            //设置为加载中...
            synchronized(serialStatus) { serialStatus[deviceInfoEx.deviceSerial] = 0 }
            // Both results start at -1 and are captured by the callbacks below, so only the
            // publishStatus call made after the second result is set has any effect.
            ThreadManager.getShortPool().execute(Runnable {
                var passwdResult = -1
                var doorResult = -1
                // statusInfo may be null. Both values then read as -1 and are fetched, and results
                // still count as success, but nothing is stored or saved.
                val statusInfo = deviceInfoEx.statusInfo
                //拉取远程遥控密码
                val acsPasswd = statusInfo?.optionals?.acsPasswd ?: -1
                if (acsPasswd == -1) {
                    // On success, openDuration is written to acsOpenTime, and the remote-control
                    // flag is written to acsPasswd as 1 for true and 0 for false.
                    EntranceOptionRepository.fetchDoorParams(deviceInfoEx.deviceSerial, 1)
                        .asyncGet(object : AsyncListener<EntraceDoorParamSet, YSNetSDKException>() {

                            override fun onResult(
                                result: EntraceDoorParamSet?,
                                from: From?
                            ) {
                                passwdResult = if (result != null) 1 else 2
                                if (result != null) statusInfo?.apply {
                                    // A null result is treated as a failure, the same as in the
                                    // door-status callback.
                                    optionals.acsOpenTime = result.openDuration
                                    optionals.acsPasswd = if (result.remoteControlPWStatus) 1 else 0
                                }
                                publishStatus(deviceInfoEx, passwdResult, doorResult)
                            }

                            override fun onError(error: YSNetSDKException?) {
                                super.onError(error)
                                passwdResult = 2
                                publishStatus(deviceInfoEx, passwdResult, doorResult)
                            }
                        })
                } else {
                    passwdResult = 1
                    // The value is already known, so success is marked without a request.
                    // doorResult is still -1 here, so this call does nothing and the door lookup
                    // below completes the status.
                    publishStatus(deviceInfoEx, passwdResult, doorResult)
                }

                //拉取门磁状态
                val acsDoorStatus = statusInfo?.optionals?.acsDoorStatus ?: -1
                if (acsDoorStatus == -1) {
                    EntranceOptionRepository.fetchWorkStatus(deviceInfoEx.deviceSerial, 1)
                        .asyncGet(object : AsyncListener<AcsWorkStatusRes, YSNetSDKException>() {

                            override fun onResult(
                                result: AcsWorkStatusRes?,
                                from: From?
                            ) {
                                // An empty magneticStatus counts as failure, like a null result.
                                // Only the first entry is read.
                                if (result != null && result.magneticStatus.isNotEmpty()) {
                                    doorResult = 1
                                    statusInfo?.apply {
                                        val magneticState = result.magneticStatus[0]
                                        // A magneticStatus of 1 is stored as acsDoorStatus 0 and
                                        // any other value as 1. For example, [1, 0] gives 0 and
                                        // [2] gives 1.
                                        if (magneticState == 1) {
                                            optionals.acsDoorStatus = 0
                                        } else {
                                            optionals.acsDoorStatus = 1
                                        }
                                    }
                                } else {
                                    doorResult = 2
                                }
                                publishStatus(deviceInfoEx, passwdResult, doorResult)
                            }

                            override fun onError(error: YSNetSDKException?) {
                                super.onError(error)
                                doorResult = 2
                                publishStatus(deviceInfoEx, passwdResult, doorResult)
                            }
                        })
                } else {
                    doorResult = 1
                    publishStatus(deviceInfoEx, passwdResult, doorResult)
                }
            })
        }
    }

    /**
     * Either input at -1 makes this a no-op. For example, (1, 2) stores 2 because one failed
     * lookup fails the serial, and (1, 1) stores 1. In both cases statusInfo is saved before the
     * event is posted.
     */
    @JvmStatic
    fun publishStatus(
        deviceInfoEx: DeviceInfoEx,
        passwdResult: Int,
        doorResult: Int
    ) {
        if (passwdResult != -1 && doorResult != -1) {
            if (passwdResult == 1 && doorResult == 1) {
                //都成功
                synchronized(serialStatus) { serialStatus[deviceInfoEx.deviceSerial] = 1 }
            } else {
                //两个接口有一个失败，就是失败了
                synchronized(serialStatus) { serialStatus[deviceInfoEx.deviceSerial] = 2 }
            }
            deviceInfoEx.statusInfo?.save()
            EventBus.getDefault()
                .post(RefreshChannelListViewEvent())
        }
    }
}
