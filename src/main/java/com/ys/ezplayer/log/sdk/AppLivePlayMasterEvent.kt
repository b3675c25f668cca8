/*
 * Live-preview report record: device and network facts are read once at construction, while
 * timing, codec and quality are set later, mostly first-value-wins; clone copies it field by
 * field.
 */
package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.NatInfoHelper
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.common.StreamClientManager

/**
 * 预览
 */
@Keep
class AppLivePlayMasterEvent : PlayMasterEvent() ,Cloneable {
    val hc = GlobalHolder.globalParam.getHardwareCode()
    var sn:String = ""
    var net:Int = -1
        private set
    var netType:String = "0"
        private set
    var ip = NatInfoHelper.instance.getNatIp()
        private set
    val cnt = StreamClientManager.instance.currentNatType
    var vl = 3	//清晰度（0：流畅，1：标清，2：高清，3：超清）
        private set
    var pw = 1	//推流方式--精确-（1：p2p，2：转发，3：tunnel，4. upnp）
    var pm = 1	//取流方式--精确-（0 第三方流；1 APP号码播放，2 sn/chl 播放）
    var cn = 0	//预览通道
    var isUserExit = 1	//用户主动上报/app被其他进程杀死上报
    @SerializedName("start_u")
    var userStartTime :Long = 0 //精确-用户操作点击实时预览时间
        private set
    var dnt = 0	//精确-是否支持SDk:NT 1-isSupport-支持 0-非支持 (重连上报)
    var netStatus = 0	//精确-（0 通网；1非通网）(重连上报)
    var isp = 0 //0:移动 1:电信 2：联通 -1：未知
        private set

    /**
     * Runs after the property initializers above, so on an available network it overwrites net -1:
     * mobile gives net 1 and the subtype name, anything else gives net 0 and netType "0". An
     * unavailable network leaves -1, "0" and isp 0.
     */
    init {
        val networkState = NetworkHelper.instance.current
        if (networkState.isAvailable) {
            net = if (networkState.isMobile()) 1 else 0
            netType = if (net != 0) networkState.subTypeName else "0"
            isp = networkState.isp
        }
    }

    fun setUserStartTime() {
        // Zero means unset, so only the first call stamps the time.
        if (userStartTime == 0L)
            userStartTime = System.currentTimeMillis()
    }

    /**
     * 0:流畅,1:标清,2:高清,3:超清和其他
     */
    fun setVideoLevel(level: Int) {
        // Worked: level 0 stores 2, level 2 stores 0, and level 1 stays 1; any other value,
        // negative included, stores 3.
        vl = when (level) {
            0 -> {
                2
            }
            1 -> {
                1
            }
            2 -> {
                0
            }
            else -> {
                3
            }
        }
    }

    public override fun clone(): AppLivePlayMasterEvent {
        return super.clone() as AppLivePlayMasterEvent
    }
}
