/*
 * Pairs a channel number, which defaults to 1, with that channel's configuration and status beans;
 * both beans stay null until something sets them.
 */
package com.hikvision.hikconnect.axiom2.model

import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList

import java.io.Serializable

class ChannelInfo : Serializable {

    var channelNum: Int? = 1
    /**
     * 通道配置
     */
    var channeConfig: InputProxyChannelList.InputProxyChannel? = null
    /**
     * 通道状态
     */
    var channelStatus: InputProxyChannelStatusList.InputProxyChannelStatus? = null

}
