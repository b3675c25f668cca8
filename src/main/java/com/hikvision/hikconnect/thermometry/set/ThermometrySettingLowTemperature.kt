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
    val result = SdkApi.setAccessControlConfig(
        cameraNo = channelNo,
        cfg = AcsConfig(
            thermrometrySwitch = true,
            thermrometryWorkMode = true,
            highTemperature = selectedItem?.alarmTemperature ?: 0.0f,
            lowTemperature = threshold
        )
    )
    // Any non-success result maps to a failure, so the caller only sees a generic error type.
    when (result) {
        is HCResult.Success -> lowThresholdResult.b(HCResult.Success(threshold))
        else -> lowThresholdResult.b(HCResult.Failure("errorType"))
    }
}
