/*
 * Sets up the player once at application start by building a PlayerBuilder with the config, global
 * and remote parameter implementations and the converters for DeviceInfoEx and CameraInfoEx, then
 * initializing PlayerManager with it. It then registers database listeners that turn changed or
 * deleted DeviceInfo rows, and changed CameraInfo rows, into DeviceInfoEx and CameraInfoEx objects
 * and pass them to PlayerEventCallback. This keeps the player's view in step with database
 * changes.
 */
package com.hikvision.hikconnect.player

import android.app.Application
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.model.DeviceInfo
import com.ys.devicemgr.model.camera.CameraInfo
import com.ys.ezdatasource.db.DbListener
import com.ys.ezdatasource.db.DbManager
import com.ys.ezplayer.PlayerBuilder
import com.ys.ezplayer.PlayerEventCallback
import com.ys.ezplayer.PlayerManager
import java.util.ArrayList
import kotlin.jvm.JvmStatic

object PlayerIniter {

    @JvmStatic
    fun init(application: Application) {

        val playerBuilder = PlayerBuilder()
            .configParam(ConfigParamImpl())
            .globalParam(GlobalParamImpl())
            .remoteParam(RemoteParamImpl())
            .addDeviceConverter(DeviceInfoEx::class.java, DeviceInfoConvertor())
            .addCameraConverter(CameraInfoEx::class.java, CameraInfoConvertor())
        PlayerManager.initOnApplicationCreate(application, playerBuilder)
        DbManager.addListener(DeviceInfo::class.java, object : DbListener<DeviceInfo>() {
            override fun onChanged(list: MutableList<DeviceInfo>) {
                val insertOrUpdateList = ArrayList<Any>()
                for (deviceInfo in list) {
                    // Each row is wrapped in DeviceInfoExt only to reach its DeviceInfoEx, the
                    // class the device converter is registered for.
                    val deviceInfoEx = DeviceInfoExt(deviceInfo)
                    insertOrUpdateList.add(deviceInfoEx.deviceInfoEx)
                }
                PlayerEventCallback.onDeviceInsertOrUpdate(insertOrUpdateList)
            }

            override fun onDeleted(list: MutableList<DeviceInfo>) {
                val deviceDeleteList = ArrayList<Any>()
                for (deviceInfo in list) {
                    // Deletions are forwarded as DeviceInfoEx objects built from the deleted rows,
                    // matching what the insert path sends.
                    val deviceInfoEx = DeviceInfoExt(deviceInfo)
                    deviceDeleteList.add(deviceInfoEx.deviceInfoEx)
                }
                PlayerEventCallback.onDeviceDelete(deviceDeleteList)
            }
        })
        DbManager.addListener(CameraInfo::class.java, object : DbListener<CameraInfo>() {
            override fun onChanged(list: MutableList<CameraInfo>) {
                val insertOrUpdateList = ArrayList<Any>()
                for (cameraInfo in list) {
                    // Camera rows are wrapped the same way so that the list holds CameraInfoEx,
                    // the class registered with CameraInfoConvertor.
                    val cameraInfoEx = CameraInfoExt(cameraInfo)
                    insertOrUpdateList.add(cameraInfoEx.cameraInfoEx)
                }
                PlayerEventCallback.onCameraInsertOrUpdate(insertOrUpdateList)
            }

            override fun onDeleted(list: MutableList<CameraInfo>) {
            }
        })
    }
}
