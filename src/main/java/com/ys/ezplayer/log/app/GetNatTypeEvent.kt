package com.ys.ezplayer.log.app

import androidx.annotation.Keep
import com.ys.ezplayer.log.PlayerEvent

/**
 * 获取NAT类型的结果上报：网络类型(1 WiFi, 2 移动网络)、NAT类型及所用的两个STUN服务器
 */
@Keep
class GetNatTypeEvent(
    var netType: Int,
    var natType: Int,
    var stun1Ip: String?,
    var stun2Ip: String?,
    var stun1Port: Int,
    var stun2Port: Int
) : PlayerEvent("app_get_nat_type")
