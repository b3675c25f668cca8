/*
 * Immutable record linking a cloud host's channel to the device channel it records.
 */
package com.hikvision.hikconnect.playback.cloud

data class CloudHostChannel(
    val hostSerial: String,
    val hostChannel: Int,
    val serial: String,
    val channel: Int,
    val encryptType: EncryptType
) {

    /**
     * Keeps the data-class format; fetch debug logs print lists through this method.
     */
    override fun toString(): String {
        return "CloudHostChannel(hostSerial=$hostSerial, hostChannel=$hostChannel, serial=$serial, channel=$channel, encryptType=$encryptType)"
    }


}
