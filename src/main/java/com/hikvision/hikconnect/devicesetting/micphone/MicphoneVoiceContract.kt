/*
 * Declares the presenter and view pair for a device channel's voice prompt settings. The presenter
 * loads, switches, starts and sets the status and volume for a device and channel number. The view
 * receives the loaded parameters and each later change of volume, status or start.
 */
package com.hikvision.hikconnect.devicesetting.micphone

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetBeelVoiceResp

interface MicphoneVoiceContract {

    interface Presenter : BaseContract.Presenter {

        /**
         * 获取滴语音控制参数
         * @param deviceId 设备Id
         * @param channelNo 通道号
         */
        fun getBeelVoice(deviceId: String, channelNo: Int)
        fun switchVoice(deviceId: String, start: Boolean, channelNo: Int)
        fun setVoiceParams(deviceId: String, status: Int, volume: Int, channelNo: Int)
        fun setVoiceVolume(deviceId: String, volume: Int, channelNo: Int)
        fun startVoice(deviceId: String, channelNo: Int)

    }

    interface View : BaseContract.View {


        /**
         * 设置滴语音控制参数
         * @param resp 滴语音控制参数
         */
        fun onBeelVoiceLoaded(resp: GetBeelVoiceResp)
        fun onVoiceVolumeChanged(status: Int)
        fun onVoiceStatusChanged(status: Int)
        fun onVoiceStarted()
    }

}
