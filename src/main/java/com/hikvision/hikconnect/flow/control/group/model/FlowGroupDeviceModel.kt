/*
 * Holds one device's serial, display name, config-permission flag and its channel list, which may
 * be null.
 */
package com.hikvision.hikconnect.flow.control.group.model

class FlowGroupDeviceModel {
    var deviceSerial: String = ""
    /**
     * 配置权限是否有效
     */
    var configPermission: Boolean = false
    var deviceName: String = ""
    var channels: List<FlowGroupDeviceChannelModel>? = null
}
