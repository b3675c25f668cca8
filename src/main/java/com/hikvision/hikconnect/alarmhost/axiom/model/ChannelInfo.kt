/*
 * Serializable holder pairing a channel number with that channel's input proxy configuration and
 * status beans, both null until set.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList

import java.io.Serializable

class ChannelInfo: Serializable {
    /**
     * Starts at 1.
     */
    var channelNum: Int? = 1
    var channeConfig: InputProxyChannelList.InputProxyChannel? = null
    var channelStatus: InputProxyChannelStatusList.InputProxyChannelStatus? = null
}
