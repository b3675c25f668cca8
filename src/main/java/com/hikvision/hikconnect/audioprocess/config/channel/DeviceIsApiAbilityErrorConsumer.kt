/*
 * Handles a failed capability query by logging it under the presenter's tag and showing the error
 * view; the error value itself is not read.
 */
package com.hikvision.hikconnect.audioprocess.config.channel

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * 接口错误
 *
 */
internal class DeviceIsApiAbilityErrorConsumer(private val presenter: CustomAudioChannelPresenter) : Consumer<Any> {
    override fun accept(value: Any) {
        Log.d("CustomAudioChannelPresenter", "getDeviceIsApiAbility error")
        presenter.view.showError()
    }
}
