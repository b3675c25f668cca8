/*
 * Writes a new high temperature threshold into the access-control config for the view model's
 * channel. It then posts the outcome to the view model's highThresholdResult.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.thermometry.entity.AcsConfig
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi

/**
 * ThermometrySettingViewModel内部类
 */
internal class ThermometrySettingViewModelSetTemperatureConfigInlinedLambda1(
    private val viewModel: ThermometrySettingViewModel,
    private val temperature: Float,
    private val index: Int
) {
    suspend fun invokeSuspend() {
        // Both boolean flags are sent as true. The low threshold comes from the selected item, or
        // 0F when no item is selected.
        val result = SdkApi.setAccessControlConfig(
            viewModel.channelNo, AcsConfig(
                true, true, temperature, (viewModel.selectedItem?.lowTemperature ?: 0F)
            )
        )
        // On success the requested temperature is posted instead of the SDK payload. Any other
        // result is cast to Failure.
        viewModel.highThresholdResult.postValue(if (result is HCResult.Success) {
            HCResult.Success(temperature)
        } else {
            result as HCResult.Failure
        })
    }
}
