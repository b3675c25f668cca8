/*
 * Turns the no-mask alarm subscription on or off for one channel of the device identified by the
 * view model's serialKey. It then posts the result to alarmSubscribeResult.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmType
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi

/**
 * ThermometrySettingViewModel内部类
 */
internal class ThermometrySettingViewModelSetWithoutMaskConfigLambda1(
    private val viewModel: ThermometrySettingViewModel,
    private val channelNo: Int,
    private val enabled: Boolean
) {
    suspend fun invokeSuspend() {
        // The request lists a single subscription, with NoMask as the alarm type.
        val result = SdkApi.setAlarmSubscribe(
            AlarmSubscribeReq(
                viewModel.serialKey, channelNo, listOf(
                    AlarmSubscribeReq.Subscribe(
                        AlarmType.NoMask, enabled
                    )
                )
            )
        )
        // On success, observers receive the enabled flag they asked for rather than the SDK
        // payload. A result that is neither Success nor Failure posts nothing.
        if (result is HCResult.Success) {
            viewModel.alarmSubscribeResult.postValue(HCResult.Success(enabled))
        } else if (result is HCResult.Failure) {
            viewModel.alarmSubscribeResult.postValue(result)
        }
    }
}
