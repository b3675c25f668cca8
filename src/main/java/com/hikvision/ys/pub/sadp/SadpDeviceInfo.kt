package com.hikvision.ys.pub.sadp

import com.sadp.SADP_DEVICE_INFO
import java.io.Serializable

/**
 * A device found on the LAN by SADP. Flags are SADP's: isActivated 0 means activated,
 * enableHCPlatform 1 means the device supports the platform, isOpenHCPlatform 1 means it is on.
 */
class SadpDeviceInfo : Serializable {
    var deviceSerialNo: String? = null
    var fullSerialNo: String = ""
    var isActivated = 1
    var enableHCPlatform = 0
    var isOpenHCPlatform = 0
    var isModifyPassword = 0
    var ipV4Address: String = ""
    var port = 0
    var httpPort = 0
    var mMacAddress: String = ""
    var mIPV4SubnetMask: String = ""
    var mIPV4GateWay: String = ""
    /** 1 when the device takes its address by DHCP, 0 when it is set by hand. */
    var mDHCPEnable: Int? = null

    /**
     * 1: not activated yet; 2: activated, platform supported but not on; 3: ready.
     */
    val status: Int
        get() = when {
            isActivated != 0 -> 1
            enableHCPlatform == 1 && isOpenHCPlatform != 1 -> 2
            else -> 3
        }

    companion object {
        private fun text(bytes: ByteArray): String {
            var end = bytes.indexOf(0.toByte())
            if (end < 0) end = bytes.size
            return String(bytes, 0, end).trim()
        }

        @JvmStatic
        fun parseFrom(info: SADP_DEVICE_INFO): SadpDeviceInfo {
            return SadpDeviceInfo().apply {
                fullSerialNo = text(info.szSerialNO)
                deviceSerialNo = fullSerialNo
                isActivated = info.byActivated.toInt()
                enableHCPlatform = info.byHCPlatform.toInt()
                isOpenHCPlatform = info.byEnableHCPlatform.toInt()
                isModifyPassword = info.byModifyVerificationCode.toInt()
                ipV4Address = text(info.szIPv4Address)
                port = info.dwPort
                httpPort = info.wHttpPort
                mMacAddress = text(info.szMAC)
                mIPV4SubnetMask = text(info.szIPv4SubnetMask)
                mIPV4GateWay = text(info.szIPv4Gateway)
                mDHCPEnable = info.byDhcpEnabled.toInt()
            }
        }
    }
}
