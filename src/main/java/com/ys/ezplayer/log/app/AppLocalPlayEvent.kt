/*
 * Report event for one local play session, serialized by Gson with short field names under the
 * app_local_play log type. The start time is taken when the event is built. Display and stop times
 * stay 0 until their setters are called.
 */
package com.ys.ezplayer.log.app

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ys.ezplayer.log.PlayerEvent

/**
 * 本地(NetSDK)播放事件：type 1 局域网设备，3 云设备经NetSDK。
 */
@Keep
class AppLocalPlayEvent(
    val type: Int,
    @SerializedName("sn") val deviceSerial: String,
    @SerializedName("cn") val channelNo: Int,
    @SerializedName("sc") val screenCount: Int
) : PlayerEvent("app_local_play") {
    @SerializedName("start_t")
    val startTime = System.currentTimeMillis()
    @SerializedName("display_t")
    private var displayTime = 0L
    @SerializedName("stop_t")
    private var stopTime = 0L
    /** 0 success, 1 failure */
    @JvmField
    var resultCode = 0
    @JvmField
    var error = 0
    /**
     * Held as width*height text; it stays "0*0" unless assigned.
     */
    @JvmField
    var resolution = "0*0"

    fun setDisplayTime(time: Long) {
        displayTime = time
    }

    fun setStopTime(time: Long) {
        stopTime = time
    }
}
