/*
 * Peer-to-peer preconnect report that snapshots client id, NAT type, OS release, device model and
 * the current network when it is built.
 */
package com.ys.ezplayer.log.sdk

import android.os.Build

import androidx.annotation.Keep

import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.common.StreamClientManager

@Keep
class AppP2pPreconnectEvent : PlayerSdkEvent(){
    var clnid = GlobalHolder.globalParam.getHardwareCode()
    var cnt = StreamClientManager.instance.currentNatType
    var operatorType = 0 //0:移动 1:电信 2：联通
    var net = 0
    var netType = "0"
    var sysver = Build.VERSION.RELEASE
    var model = Build.MODEL
    /**
     * net starts at 0 here, so an unavailable network reports the same net and netType as an
     * available non-mobile one.
     */
    init {
        val networkState = NetworkHelper.instance.current
        if (networkState.isAvailable) {
            net = if (networkState.isMobile()) 1 else 0
            netType = if (net != 0) networkState.subTypeName else "0"
            operatorType = networkState.isp
        }
    }
}
