/*
 * Report record that captures the hardware code and NAT IP at construction, alongside the
 * inherited client fields.
 */
package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.NatInfoHelper

@Keep
class AppReverseDirectUpnpEvent : PlayerSdkEvent(){
    var hc = GlobalHolder.globalParam.getHardwareCode()
    var natIp = NatInfoHelper.instance.getNatIp()
}
