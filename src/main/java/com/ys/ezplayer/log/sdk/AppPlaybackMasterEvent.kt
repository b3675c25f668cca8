/*
 * Playback report record: device, NAT and network facts are read once at construction, and timing
 * and codec come from the inherited first-value-wins setters; clone copies it field by field.
 */
package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.NatInfoHelper
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.common.StreamClientManager

/**
 * 回放
 */
@Keep
class AppPlaybackMasterEvent : PlayMasterEvent(),Cloneable {
    val hc = GlobalHolder.globalParam.getHardwareCode()
    var sn = ""
    var net = -1
        private set
    var netType:String = "0"
        private set
    var ip = NatInfoHelper.instance.getNatIp()
        private set
    val cnt = StreamClientManager.instance.currentNatType
    var dnt = 0	//  是否支持SDk:NT 1-isSupport-支持 0-非支持 (重连上报)
    var pbp = 0	//是否云回放（0：云回放，1：sdcard回放）
    var cn = 0
    var isp = 0 //0:移动 1:电信 2：联通 -1:未知
        private set

    /**
     * Overwrites the net default of -1 only when the network is available: mobile gives 1 plus the
     * subtype name, otherwise 0 and "0".
     */
    init {
        val networkState = NetworkHelper.instance.current
        if (networkState.isAvailable) {
            net = if (networkState.isMobile()) 1 else 0
            netType = if (net != 0) networkState.subTypeName else "0"
            isp = networkState.isp
        }
    }
    public override fun clone(): AppPlaybackMasterEvent {
        return super.clone() as AppPlaybackMasterEvent
    }
}
