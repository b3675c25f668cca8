/*
 * Reads the capability answer on the main thread. A device that supports custom audio records
 * whether HTTPS audio URLs work and ends the loading; any other device gets the error view.
 */
package com.hikvision.hikconnect.audioprocess.config.channel

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.AudioAlarmCapAbilityResp
import io.reactivex.functions.Consumer

/**
 * 接口返回
 *
 */
internal class DeviceIsApiAbilityResponseConsumer(private val presenter: CustomAudioChannelPresenter)
    : Consumer<Any> {
    override fun accept(value: Any) {
        val audioAlarmCapAbilityResp = value as AudioAlarmCapAbilityResp
        //是否支持接口
        if (audioAlarmCapAbilityResp.AudioAlarmCap.isSupportCustomAudio) {
            // Set before finishLoading so that the flag is already current when the view finishes
            // loading.
            presenter.supportHttpsAudioUrl = audioAlarmCapAbilityResp.AudioAlarmCap.isSupportAudioURLWithHTTPS
            presenter.view.finishLoading()
        } else {
            presenter.view.showError()
        }
    }
}
