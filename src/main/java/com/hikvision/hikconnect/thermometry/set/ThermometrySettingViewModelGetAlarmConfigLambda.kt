/*
 * Builds the settings row for the first camera by making three SDK calls on channelNo and merging
 * their results with a per-camera account setting. Only when all three calls return Success is the
 * capability cached in ThermometrySettingStore under serialKey and a
 * ThermometrySettingItemViewModel appended to itemList. If any call fails, a Failure is posted to
 * itemListResult instead. On success, the list goes to adjustTemperatureThreshold when
 * isAreaDomain141() is true, and is otherwise posted directly.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.thermometry.entity.AcsConfig
import com.hikvision.hikconnect.thermometry.entity.AcsConfigCap
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatus
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmType
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi
import com.hikvision.hikconnect.thermometry.set.store.ThermometrySettingStore

/**
 * Gets the alarm config of the first camera from the device
 */
internal suspend fun ThermometrySettingViewModel.loadAlarmConfig(
    deviceInfo: DeviceInfoExt,
    cameraList: ArrayList<ICameraInfo>,
    deviceCapability: ThermometryDeviceCapability,
    itemList: ArrayList<ThermometrySettingItemViewModel>,
) {
    // The three calls run one after another, and all three are made even if an earlier one has
    // already returned a failure.
    val accessControlConfigCapabilities =
        SdkApi.getAccessControlConfigCapabilities(channelNo)

    val alarmSubscribeStatusResult = SdkApi.getAlarmSubscribe(
        AlarmSubscribeStatusReq(
            deviceInfo.deviceSerial,
            listOf(cameraList.first().version)
        )
    )
    val accessControlConfigResult = SdkApi.getAccessControlConfig(channelNo)
    //读取多项结果都返回成功，才进行回调保存数据，否则一起返回失败
    if (alarmSubscribeStatusResult is HCResult.Success<*> && accessControlConfigResult is HCResult.Success<*>
        && accessControlConfigCapabilities is HCResult.Success<*>
    ) {

        // These casts only narrow the generic type, because the is-checks above have already
        // confirmed each result is a Success.
        ThermometrySettingStore.instance
            .acsConfigCaps[serialKey] = (accessControlConfigCapabilities as HCResult.Success<AcsConfigCap>).value

        val acsConfig = (accessControlConfigResult as HCResult.Success<AcsConfig>).value
        val alarmSubscribeStatus = (alarmSubscribeStatusResult as HCResult.Success<AlarmSubscribeStatus>).value

        // The flags stay false when subscribeList is null or empty.
        var supportAbnormalTemperature = false
        var noMaskAlarm = false
        var cloudPush = false

        if (!alarmSubscribeStatus.subscribeList.isNullOrEmpty()) {
            // Only the first subscription entry is read, which matches the single camera version
            // sent in the request.
            val subscribedAlarmTypes = alarmSubscribeStatus.subscribeList.first()
                .subscribedAlarmType
            if (!subscribedAlarmTypes.isNullOrEmpty()) {
                noMaskAlarm = subscribedAlarmTypes.any { it == AlarmType.NoMask }
                supportAbnormalTemperature =
                    subscribedAlarmTypes.any { it == AlarmType.AbnormalTemperature }
            }
            cloudPush =
                alarmSubscribeStatus.subscribeList.first().isReceiveDeviceAlarm
        }
        val map = GlobalVariableByUser.getAccountSettings()
        // The key is serialKey concatenated with the camera version, so "S1" and version 2 give
        // "S1 2" without the space. When no value is stored, the setting defaults to true.
        val realTimeValue: Boolean =
            if (map[serialKey + cameraList.first().version] == null) {
                true
            } else {
                map[serialKey + cameraList.first().version] as Boolean
            }

        val tempAlarmItem = ThermometrySettingItemViewModel(
            cameraList.first().version,
            cameraList.first().cameraName,
            acsConfig.highestThermalThreshold,
            acsConfig.lowestThermalThreshold,
            false,
            deviceCapability.supportMaskDetection,
            supportAbnormalTemperature,
            noMaskAlarm,
            deviceCapability.isBrightEyesDevice,
            false,
            cloudPush,
            realTimeValue
        )
        // The item is added before the branch, so both the adjust path and the direct post receive
        // it.
        itemList.add(tempAlarmItem)

        if (ThermometrySettingViewModel.isAreaDomain141()) {
            adjustTemperatureThreshold(tempAlarmItem, itemList)
        } else {
            itemListResult.postValue(HCResult.Success(itemList))
        }
    } else {
        // The failure carries the same fixed string no matter which of the three calls failed.
        itemListResult.postValue(HCResult.Failure("errorCodeType"))
    }
}
