/*
 * Fetches the device capability answer off the main thread through the presenter's customAudioApi,
 * returning it untyped for DeviceIsApiAbilityResponseConsumer to cast.
 */
package com.hikvision.hikconnect.audioprocess.config.channel

import java.util.concurrent.Callable

/**
 * 查询接口是否支持
 */
internal class DeviceIsApiAbilityCallable(private val presenter: CustomAudioChannelPresenter, private val deviceSerial: String) : Callable<Any> {

    @Throws(Exception::class)
    override fun call(): Any {
        return presenter.customAudioApi.getAlarmHostCap(deviceSerial, 0x4D01)
    }
}
