/*
 * Holds a device's serial, operation code, key and encryption type, and converts them to and from
 * two native device-info structures. ST_DEV_INFO fields are copied as strings in both directions.
 * EZ_DEV_INFO fields are fixed-size byte arrays. Reading one cuts each array at its first zero
 * byte, and writing one copies the string bytes into new zero-filled arrays.
 */
package com.ys.ezplayer.param.model

import com.ez.jna.EZStreamSDKJNA
import com.hc.CASClient.ST_DEV_INFO

data class PlayCasDeviceInfo(
    // 设备序列号
    var deviceSerial: String,
    // 校验码
    var operationCode: String,
    // 密钥信息
    var key: String,
    // 加密类型
    var encryptType: Int = 0,
) {

    constructor(ezDevInfo: EZStreamSDKJNA.EZ_DEV_INFO) : this(
        deviceSerial = convertBytesToString(ezDevInfo.szDevSerial),
        operationCode = convertBytesToString(ezDevInfo.szOperationCode),
        key = convertBytesToString(ezDevInfo.szKey),
        encryptType = ezDevInfo.iEncryptType
    )

    constructor(stDevInfo: ST_DEV_INFO) : this(
        deviceSerial = stDevInfo.szDevSerial,
        operationCode = stDevInfo.szOperationCode,
        key = stDevInfo.szKey,
        encryptType = stDevInfo.enEncryptType
    )

    fun toSTDevInfo(): ST_DEV_INFO {
        return ST_DEV_INFO().apply {
            szDevSerial = deviceSerial
            szOperationCode = operationCode
            szKey = key
            enEncryptType = encryptType
        }
    }
    /**
     * 转换为EZ_DEV_INFO.ByReference
     * 用于JNA调用
     * @return EZ_DEV_INFO.ByReference
     */
    fun toEZDevInfoByReference(): EZStreamSDKJNA.EZ_DEV_INFO.ByReference {
        val ezDevInfo = EZStreamSDKJNA.EZ_DEV_INFO.ByReference().apply {
            // The arrays are sized 128, 64 and 64 bytes here, so serial "ABC" becomes 3 bytes
            // followed by 125 zeros.
            szDevSerial = convertStringToBytes(deviceSerial, 128)
            szOperationCode = convertStringToBytes(operationCode, 64)
            szKey = convertStringToBytes(key, 64)
            iEncryptType = encryptType
        }
        return ezDevInfo
    }

    companion object {
        /**
         * 将字节数组转换为字符串，只取第一个空字节之前的内容
         * @param bytes 字节数组
         * @return 转换后的字符串
         */
        private fun convertBytesToString(bytes: ByteArray): String {
            // For bytes 65,66,0,67, nullIndex is 2 and the result is "AB". With no zero byte, the
            // whole array is decoded.
            val nullIndex = bytes.indexOf(0.toByte())
            return if (nullIndex >= 0) {
                String(bytes.sliceArray(0 until nullIndex))
            } else {
                String(bytes)
            }
        }

        /**
         * 将字符串转换为指定长度的字节数组
         * @param str 字符串
         * @param maxLength 字节数组长度
         * @return 字节数组
         */
        private fun convertStringToBytes(str: String, maxLength: Int): ByteArray {
            // The array starts zero-filled, so the bytes after the string stay 0 and end the text
            // when it is read back. If the string has more bytes than maxLength, arraycopy throws.
            val bytes = ByteArray(maxLength)
            val strBytes = str.toByteArray()
            System.arraycopy(strBytes, 0, bytes, 0, strBytes.size)
            return bytes
        }
    }
}
