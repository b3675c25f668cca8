/*
 * Copies per-serial entries from a device list response onto one device extension or one camera
 * extension. Device-level entries are taken whole, while camera-level ones are narrowed to the
 * camera's channel number. A missing map or a missing serial leaves the target's current field as
 * it was instead of clearing it.
 */
package com.ys.devicemgr.util

import com.ys.devicemgr.http.bean.DeviceListResp
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraInfoExt

/**
 * Moves the filter infos of a device list answer onto the device and camera extensions. The
 * answer keys them by device serial; each info gets that serial so it can be stored and found.
 */
object Utils {

    @JvmStatic
    fun loadRespToDeviceInfoExt(resp: DeviceListResp, deviceInfoExt: DeviceInfoExt) {
        val serial = deviceInfoExt.deviceSerial
        resp.statusInfos?.get(serial)?.let {
            it.deviceSerial = serial
            deviceInfoExt.statusInfo = it
        }
        resp.statusExtInfos?.get(serial)?.let {
            it.deviceSerial = serial
            deviceInfoExt.statusExtInfo = it
        }
        resp.connectionInfos?.get(serial)?.let {
            it.deviceSerial = serial
            deviceInfoExt.connectionInfo = it
        }
        resp.wifiInfos?.get(serial)?.let {
            it.deviceSerial = serial
            deviceInfoExt.wifiInfo = it
        }
        resp.alarmNodisturbInfos?.get(serial)?.let {
            it.deviceSerial = serial
            deviceInfoExt.alarmNodisturbInfo = it
        }
        resp.kmsInfos?.get(serial)?.let {
            it.deviceSerial = serial
            deviceInfoExt.kmsInfo = it
        }
        resp.hiddnsInfos?.get(serial)?.let {
            it.deviceSerial = serial
            deviceInfoExt.hiddnsInfo = it
        }
        // P2P entries are assigned as returned, with no serial written onto them.
        resp.p2pInfos?.get(serial)?.let {
            deviceInfoExt.p2pInfos = it
        }
        resp.switchStatusInfos?.get(serial)?.let { list ->
            list.forEach { it.deviceSerial = serial }
            deviceInfoExt.switchStatusInfos = list
        }
        resp.timePlanInfos?.get(serial)?.let { list ->
            list.forEach { it.deviceSerial = serial }
            // toMutableList builds a new list, so adding to or removing from the extension's list
            // leaves the response's list unchanged; the elements are shared.
            deviceInfoExt.timePlanInfos = list.toMutableList()
        }
    }

    @JvmStatic
    fun loadRespToCameraInfoExt(resp: DeviceListResp, cameraInfoExt: CameraInfoExt) {
        val serial = cameraInfoExt.deviceSerial
        val channelNo = cameraInfoExt.channelNo
        // Only the first entry whose channel matches is used. For example, on channel 2 with
        // entries for channels 1, 2 and 2, the first 2 wins. If none matches, cloudInfo keeps its
        // old value.
        resp.cloudInfos?.get(serial)?.firstOrNull { it.channelNo == channelNo }?.let {
            it.deviceSerial = serial
            cameraInfoExt.cloudInfo = it
        }
        // filter always yields a list. So a serial with no entry for this channel assigns an empty
        // list and replaces the old value.
        resp.switchStatusInfos?.get(serial)?.filter { it.channelNo == channelNo }?.let { list ->
            list.forEach { it.deviceSerial = serial }
            cameraInfoExt.switchStatusInfos = list
        }
        resp.timePlanInfos?.get(serial)?.filter { it.channelNo == channelNo }?.let { list ->
            list.forEach { it.deviceSerial = serial }
            cameraInfoExt.timePlanInfos = list.toMutableList()
        }
    }
}
