/*
 * Updates the alarm temperature threshold for one camera in three steps: it reads the current
 * alarm config, replaces only its alarm temperature, and writes it back. It then posts the outcome
 * to the view model's highThresholdResult.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.thermometry.ktx.getCameraStatus
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi

/**
 * ThermometrySettingViewModel内部类
 */
internal class ThermometrySettingViewModelSetTemperatureConfigInlinedLambda2(
    private val viewModel: ThermometrySettingViewModel,
    private val temperature: Float,
    private val index: Int
) {
    suspend fun invokeSuspend() {
        // The camera status for this index is the config key for both the read and the write. The
        // raw index is used when device info or the status is missing.
        val cameraStatus: Int? = viewModel.deviceInfo?.deviceInfoEx?.getCameraStatus(index)
        val configResult = SdkApi.getAlarmConfig(
            viewModel.channelNo, cameraStatus ?: index
        )
        val result = when (configResult) {
            is HCResult.Success -> {
                // Only the first entry that was read is written back, so its other fields keep
                // their current values.
                SdkApi.setAlarmConfig(viewModel.channelNo, cameraStatus ?: index, listOf(
                    configResult.value.first()
                        .copy(alarmTemperature = temperature)
                )
                )
            }
            is HCResult.Failure -> {
                // A failed read skips the write and is posted unchanged.
                configResult
            }
        }
        viewModel.highThresholdResult.postValue(if (result is HCResult.Success) {
            HCResult.Success(temperature)
        } else {
            result as HCResult.Failure
        })
    }
}
