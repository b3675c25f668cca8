/*
 * Reads devices and channels from DeviceManager and keeps only the channels whose local camera
 * record is marked selected. Each check looks the channel up again by device serial and the
 * channel's version value, then casts the local record to CameraInfoExt.
 */
package com.hikvision.hikconnect.thermometry.list.util

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager

import java.util.ArrayList

object ThermometryListUtils {
    fun getDeviceList(): List<com.hikvision.hikconnect.sdk.device.IDeviceInfo> {
        val allDeviceList = mutableListOf<IDeviceInfo>()
        // Every device must be a DeviceInfoExt; the unwrapped infos are returned in a new
        // ArrayList.
        DeviceManager.getDevice().forEach {
            allDeviceList.add((it as DeviceInfoExt).deviceInfoEx)
        }
        return ArrayList<IDeviceInfo>().also {
            it.addAll(allDeviceList)
        }
    }

    /**
     * 过滤测温通道；非测温的可见光通道按其第一个关联通道是否测温判断
     */
    fun filterAvailableCameras(
        cameras: List<ICameraInfo>,
        deviceInfo: IDeviceInfo
    ): List<ICameraInfo> {
        val filtedCameraList = ArrayList<ICameraInfo>()
        cameras.forEach { cameraInfo ->
            var cameraInnerInfo =
                DeviceManager.getCamera(deviceInfo.deviceSerial, cameraInfo.version).local()
                        as CameraInfoExt

            // A selected record is kept at once, and the removed branch is only tried for
            // unselected ones.
            if (cameraInnerInfo.cameraInfoEx.selected) {
                filtedCameraList.add(cameraInfo)
            } else if (cameraInnerInfo.cameraInfoEx.removed) {
                // A removed, unselected channel takes the selected state of the camera at the
                // first index in its indexList. For example, indexList [3] with camera 3 selected
                // keeps the channel, and an empty indexList drops it.
                val visibleList = cameraInnerInfo.cameraInfoEx.indexList
                if (visibleList.isNotEmpty()) {
                    cameraInnerInfo = DeviceManager.getCamera(
                        deviceInfo.deviceSerial,
                        visibleList.first()
                    ).local() as CameraInfoExt
                    val isThermometry = cameraInnerInfo.cameraInfoEx.selected
                    if (isThermometry) {
                        filtedCameraList.add(cameraInfo)
                    }
                }
            }
        }
        return filtedCameraList
    }

    /**
     * 过滤测温通道
     */
    fun filterEnabledCameras(
        cameras: List<ICameraInfo>,
        deviceInfo: IDeviceInfo
    ): List<ICameraInfo> {
        val filtedCameraList = ArrayList<ICameraInfo>()
        cameras.forEach { cameraInfo ->
            val cameraInnerInfo = DeviceManager.getCamera(
                deviceInfo.deviceSerial,
                cameraInfo.version
            ).local() as CameraInfoExt
            if (cameraInnerInfo.cameraInfoEx.selected) {
                filtedCameraList.add(cameraInfo)
            }
        }
        return filtedCameraList
    }

    fun getCameraInfo(
        deviceVersion: String,
        chanelNo: Int
    ): CameraInfoExt? {
        // Without a cached session no lookup is made and null is returned; deviceVersion goes
        // where the other methods pass the device serial.
        return if (AccountManager.hasCachedSession()) {
            DeviceManager.getCamera(deviceVersion, chanelNo).local() as CameraInfoExt
        } else {
            null
        }
    }
}
