package com.hikvision.ys.pub.ap

import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import java.io.Serializable

/**
 * A device reached over its access point, with the SADP flags (isActivated 0 means activated) and
 * the address it answers on.
 */
class ApDeviceInfo : Serializable {
    var apConfigType: AP_TYPE? = null
    var deviceSerialNo: String? = null
    var fullSerialNo: String = ""
    var isActivated = 1
    var enableHCPlatform = 0
    var isOpenHCPlatform = 0
    var ipV4Address: String = ""
    var httpPort = 0
    /** 1 when the device is configured over the network (SDK port), else 0. */
    var netConfigType = 0
    var verifyCode: String? = null

    /**
     * 1: not activated yet; 2: activated, platform supported but not on; 3: ready.
     */
    fun getStatus(): Int = when {
        isActivated != 0 -> 1
        enableHCPlatform == 1 && isOpenHCPlatform != 1 -> 2
        else -> 3
    }

    companion object {
        @JvmStatic
        fun convertBySadp(sadp: SadpDeviceInfo): ApDeviceInfo {
            return ApDeviceInfo().apply {
                deviceSerialNo = sadp.deviceSerialNo
                fullSerialNo = sadp.fullSerialNo
                isActivated = sadp.isActivated
                enableHCPlatform = sadp.enableHCPlatform
                isOpenHCPlatform = sadp.isOpenHCPlatform
                ipV4Address = sadp.ipV4Address
                httpPort = sadp.httpPort
                netConfigType = 1
            }
        }
    }
}
