/*
 * A report event named "app_monitor_error_report". It is filled at construction with the phone
 * model, the OS version, the session id, the network type and one signal strength, plus a fresh
 * random uuid and a count of devices that have channels.
 */
package com.ys.ezplayer.log.app

import android.os.Build
import androidx.annotation.Keep
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.log.PlayerEvent
import java.util.UUID

@Keep
class AppMonitorErrorEvent : PlayerEvent {
    var operationType: String
    var errorCode = 0;
    var errorDesc: String? = null;
    var businessType: String? = null;
    var phoneModel = Build.MODEL;
    var phoneSysVer = Build.VERSION.RELEASE;
    var sessionId = GlobalHolder.globalParam.getSessionId();
    var phoneNetType = if (NetworkHelper.instance.isMobile) 1 else 0;
    var phoneSimSignalStrength = 0;
    var phoneWifiSignalStrength = 0;
    var uuid: String;
    var deviceCount = 0;

    constructor(operationType: String) : this(null, operationType)

    constructor(businessType: String?, operationType: String) : super("app_monitor_error_report") {
        this.businessType = businessType
        this.operationType = operationType
        // Property initializers run before this body, so phoneNetType is already set. Only one
        // signal strength is filled: SIM for mobile (1), Wi-Fi otherwise, and the other stays 0.
        if (phoneNetType == 1) {
            phoneSimSignalStrength = NetworkHelper.mobileSignal
        } else {
            phoneWifiSignalStrength = NetworkHelper.wifiSignal
        }
        uuid = UUID.randomUUID().toString()

        // Counts only devices with channelNumber above 0; a null list gives 0.
        deviceCount = GlobalHolder.globalParam.getAllDevice()?.filter {
            it.channelNumber > 0
        }?.size ?: 0
    }
}
