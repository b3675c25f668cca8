/*
 * Switches the abnormal-temperature alarm subscription on or off for one camera channel, then
 * posts the result to enabledResult. On success the posted value is the requested flag, not a
 * value read back from the device.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmType
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi

/**
 *  设置人员异常预警。
 */
internal suspend fun ThermometrySettingViewModel.applyAbnormalAlarm(
    cameraIndex: Int,
    enabled: Boolean
) {
    // The request lists a single subscription entry, for the abnormal-temperature type, keyed by
    // serialKey and the camera index.
    val result = SdkApi.setAlarmSubscribe(
        AlarmSubscribeReq(
            deviceSerial = serialKey,
            channelNo = cameraIndex,
            subscribeList = listOf(
                AlarmSubscribeReq.Subscribe(
                    alarmType = AlarmType.AbnormalTemperature,
                    isSubscribe = enabled
                )
            )
        )
    )
    // A failure is posted unchanged.
    when (result) {
        is HCResult.Success -> enabledResult.postValue(HCResult.Success(enabled))
        is HCResult.Failure -> enabledResult.postValue(result)
    }
}
