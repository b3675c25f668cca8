/*
 * Reads a camera's region capabilities, alarm threshold config and alarm subscriptions one after
 * another, and publishes them as one ThermometrySettingItemViewModel on selectedItemResult. The
 * config and subscription reads must both succeed, or a single failure is posted. A failed
 * capability read is ignored. Capabilities are cached in ThermometrySettingStore under serialKey
 * joined with the camera index. When isAreaDomain141 holds, the high threshold is written back as
 * 37.5 before publishing.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.thermometry.entity.ThermometryRegion
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmType
import com.hikvision.hikconnect.thermometry.ktx.getCameraStatus
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi
import com.hikvision.hikconnect.thermometry.set.store.ThermometrySettingStore

/**
 * 重新加载高阈值 / 人员异常预警 / 无口罩预警配置。
 */
internal suspend fun ThermometrySettingViewModel.reloadSetting(cameraIndex: Int) {
    // Falls back to the raw camera index when device info is missing or yields no status.
    val camStatus = deviceInfo?.deviceInfoEx?.getCameraStatus(cameraIndex) ?: cameraIndex
    val regionCap = SdkApi.getAlarmConfigCapabilities(channelNo, camStatus)
    val getHighThreshold = SdkApi.getAlarmConfig(channelNo, camStatus)
    val alarmSubscribe =
        SdkApi.getAlarmSubscribe(
            AlarmSubscribeStatusReq(serialKey, listOf(cameraIndex))
        )
    // The published item needs both the region temperature and the subscription flags.
    if (getHighThreshold !is HCResult.Success || alarmSubscribe !is HCResult.Success) {
        selectedItemResult.postValue(HCResult.Failure("errorCodeType"))
        return
    }

    //  处理能力集
    if (regionCap is HCResult.Success) {
        regionCap.value.takeIf { it.isNotEmpty() }?.let {
            // Only the first capability is cached.
            ThermometrySettingStore.instance.regionCaps[serialKey + cameraIndex] = it.first()
        }
    }

    val regionList = getHighThreshold.value
    val subscribeStatus = alarmSubscribe.value

    //  初始化高阈值，无口罩检测、人员体温异常预警（只看第一条订阅）
    val noMaskDetection = subscribeStatus.subscribeList.takeIf { !it.isNullOrEmpty() }
        ?.let {
            // Only the first subscription entry counts, and a null alarm type list reads as not
            // subscribed.
            it.first().subscribedAlarmType.orEmpty()
                .any { it == AlarmType.NoMask }
        } ?: false
    val abnormalTemperatureAlarm = subscribeStatus.subscribeList.takeIf { !it.isNullOrEmpty() }
        ?.let {
            it.first().subscribedAlarmType.orEmpty()
                .any { it == AlarmType.AbnormalTemperature }
        } ?: false
    val receiveAlarm =  subscribeStatus.subscribeList.takeIf { !it.isNullOrEmpty() }
        ?.let { it ->
            it.map {
                // The first entry's receive flag is used, and it is false when the list is null or
                // empty.
                it.isReceiveDeviceAlarm
            }.first()
        } ?: false

    //  高阈值初始化为37.5度
    if (ThermometrySettingViewModel.isAreaDomain141() && regionList.first().alarmTemperature != 37.5f) {
        // Only the first region is rewritten, with its other fields copied. For example, 36.0
        // becomes 37.5.
        val result = SdkApi.setAlarmConfig(
            channelNo, camStatus, listOf(regionList.first().copy(alarmTemperature = 37.5f))
        )
        if (result is HCResult.Success) {
            selectedItemResult.postValue(HCResult.Success(ThermometrySettingItemViewModel(channelNo = cameraIndex, alarmTemperature = 37.5f,
                abnormalAlarmEnabled = abnormalTemperatureAlarm,
                withoutMaskAlarmEnabled = noMaskDetection,
                receiveLayoutVisible = receiveAlarm)))
        } else {
            // A failed rewrite reports the whole reload as failed, even though the reads
            // succeeded.
            selectedItemResult.postValue(HCResult.Failure("errorCodeType"))
        }
    } else {
        // Otherwise the device's first-region temperature is published unchanged.
        selectedItemResult.postValue(HCResult.Success(ThermometrySettingItemViewModel(channelNo = cameraIndex, alarmTemperature = regionList.first().alarmTemperature,
            abnormalAlarmEnabled = abnormalTemperatureAlarm,
            withoutMaskAlarmEnabled = noMaskDetection,
            receiveLayoutVisible = receiveAlarm)))
    }
}
