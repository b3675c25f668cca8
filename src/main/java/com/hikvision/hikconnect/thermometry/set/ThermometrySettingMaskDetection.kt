/*
 * Turns the no-mask alarm on or off for channelNo and posts either the requested flag or the
 * failure to maskDetectionResult.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.thermometry.entity.MaskDetection
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi

/**
 * 设置无口罩预警
 */
internal suspend fun ThermometrySettingViewModel.applyMaskDetection(enabled: Boolean) {
    // The strategy is fixed to TipsAndOpenDoor; only the flag comes from the caller.
    val result = SdkApi.setMaskDetectionConfig(
        channelNo, MaskDetection(enabled, MaskDetection.NoMaskStrategy.TipsAndOpenDoor)
    )
    when (result) {
        is HCResult.Success -> maskDetectionResult.postValue(HCResult.Success(enabled))
        is HCResult.Failure -> maskDetectionResult.postValue(result)
    }
}
