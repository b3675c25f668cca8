/*
 * Holds the state of one preconnect attempt: the device parameters, the stream InitParam built for
 * it, its creation time, a snapshot of connection-related device fields, and a status that logs
 * every change. DeviceInfo takes its snapshot once, at construction. Later, compare uses it to
 * tell whether a freshly supplied DeviceParam differs in address, ports or capability flags from
 * the device the attempt started with.
 */
package com.ys.ezplayer.preconnect

import android.text.TextUtils
import com.ez.stream.InitParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.utils.LogHelper

class PreconnectInfo(val device: DeviceParam,val initParam: InitParam) {

    /**
     * 创建时间
     */
    val time = System.currentTimeMillis()

    /**
     * 部分预连接数据
     */
    var deviceInfo : DeviceInfo = DeviceInfo(device)

    /**
     * 当前预连接状态
     */
    var status = STATUS_CONNECT
        set(value) {
            // The old value is kept only so the log can show the transition, for example 0->1 when
            // status is set to STATUS_SUCCESS.
            val old = field
            field = value
            LogHelper.d("PlayerComponent") {
                "status changed ${deviceInfo.deviceSerial} ${old}->$value"
            }
        }

    /**
     * Values are copied at construction into mutable fields, so reassigning a property on the
     * DeviceParam later does not change these copies.
     */
    class DeviceInfo(private val deviceInfo: DeviceParam) {
        var deviceSerial = deviceInfo.deviceSerial
        var deviceIP = deviceInfo.deviceIp
        var localDeviceIp = deviceInfo.deviceLocalIp
        var cmdPort = deviceInfo.cmdPort
        var localCmdPort = deviceInfo.localCmdPort
        var supportNat34 = deviceInfo.supportNat34Pass
        var supportP2p = deviceInfo.supportP2p
        var supportChannelNum = deviceInfo.channelNumber
        var isShared = deviceInfo.isShared

        fun compare(deviceInfo: DeviceParam): Boolean {
            // The log prints the stored DeviceParam, while the comparison below reads the snapshot
            // fields, which may have been reassigned since.
            LogHelper.d("PlayerComponent"){
                "compare current=${toDeviceParamString(this.deviceInfo)} new=${toDeviceParamString(deviceInfo)}"
            }
            // The serial is not compared, and TextUtils.equals treats two null IPs as equal. For
            // example, equal IPs and ports with a different channel number give false.
            return TextUtils.equals(this.deviceIP,deviceInfo.deviceIp) &&
                    TextUtils.equals(this.localDeviceIp,deviceInfo.deviceLocalIp) &&
                    this.cmdPort == deviceInfo.cmdPort &&
                    this.localCmdPort == deviceInfo.localCmdPort &&
                    this.supportNat34 == deviceInfo.supportNat34Pass &&
                    this.supportP2p == deviceInfo.supportP2p &&
                    this.supportChannelNum == deviceInfo.channelNumber &&
                    this.isShared == deviceInfo.isShared
        }
    }

    /**
     * A new PreconnectInfo starts in STATUS_CONNECT.
     */
    companion object{
        /**预连接中*/
        const val STATUS_CONNECT = 0
        /**预连接成功*/
        const val STATUS_SUCCESS = 1
        /**预连接失败*/
        const val STATUS_FAILURE = 2

        /**
         * Builds the one-line device description used only by compare's debug log.
         */
        private fun toDeviceParamString(deviceInfo: DeviceParam) = "deviceSerial=${deviceInfo.deviceSerial} deviceIp=$${deviceInfo.deviceIp} " +
                "deviceLocalIp=$${deviceInfo.deviceLocalIp} cmdPort=${deviceInfo.cmdPort}  localCmdPort=${deviceInfo.localCmdPort} " +
                "supportNat34Pass=${deviceInfo.supportNat34Pass} supportP2p=${deviceInfo.supportP2p} " +
                "channelNumber=${deviceInfo.channelNumber}  isShared=${deviceInfo.isShared}"
    }
}
