/*
 * Serializable holder pairing one IP channel's configuration with its status and number.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc.model

import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList

import java.io.Serializable

/**
 * channelNum starts at 1; the config and status start null.
 */
class ChannelInfo : Serializable {
    // IP通道配置信息
    var channeConfig: InputProxyChannelList.InputProxyChannel? = null
    // IP通道状态信息
    var channelStatus: InputProxyChannelStatusList.InputProxyChannelStatus? = null
    // 监控点编号(通道号)
    var channelNum: Int? = 1
}
