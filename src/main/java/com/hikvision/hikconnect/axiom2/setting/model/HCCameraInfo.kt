/*
 * Mutable camera record: device ID, channel, name, Axiom and online flags.
 */
package com.hikvision.hikconnect.axiom2.setting.model

class HCCameraInfo(
    var deviceId: String,
    var channelNo: Int,
    var name: String?,
    var isAxiom: Boolean,
    var isOnline: Boolean
) {
    /**
     * Omits online status, defaulting it to false.
     */
    constructor(
        deviceId: String, channelNo: Int, name: String?, isAxiom: Boolean
    ) : this(deviceId, channelNo, name, isAxiom, false)
}
