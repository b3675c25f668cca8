/*
 * Writes a new low temperature threshold into the access-control config of channelNo and posts the
 * threshold itself to lowThresholdResult once the write succeeds.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.thermometry.entity.AcsConfig
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi

/**
 *  设置低阈值。
 */
internal suspend fun ThermometrySettingViewModel.applyLowTemperature(
    threshold: Float
) {
    // Each write also turns thermal mode on and resends the high threshold from selectedItem; with
    // no selected item, 0.0 is sent as the high threshold.
    val result = SdkApi.setAccessControlConfig(
        userId = channelNo,
        config = AcsConfig(
            isThermalEnabled = true,
            isThermalMode = true,
            highestThermalThreshold = selectedItem?.alarmTemperature ?: 0.0f,
            lowestThermalThreshold = threshold
        )
    )
    // A failure is passed on as the device reported it.
    when (result) {
        is HCResult.Success -> lowThresholdResult.postValue(HCResult.Success(threshold))
        is HCResult.Failure -> lowThresholdResult.postValue(result)
    }
}
