/*
 * Builds one settings item per camera by reading alarm data from the device through SdkApi, then
 * posts the whole list to the view model's itemListResult. Each camera makes three SDK calls one
 * after another, and the function suspends on each. It also writes into shared state: region
 * capabilities go into the ThermometrySettingStore singleton, and a per-camera switch is read from
 * the account settings. The caller's resultList is filled in place and is also the list that gets
 * posted.
 */
package com.hikvision.hikconnect.thermometry.set

import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.thermometry.entity.ThermometryRegion
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmType
import com.hikvision.hikconnect.thermometry.ktx.getCameraStatus
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi
import com.hikvision.hikconnect.thermometry.set.store.ThermometrySettingStore

/**
 * For each camera queries the region capabilities, the alarm configuration and the
 * alarm subscription status, then publishes the collected items.
 * A failure is published only when every camera failed.
 */
internal suspend fun collectAlarmConfigs(
    cameraInfos: ArrayList<ICameraInfo>,
    deviceInfo: DeviceInfoExt,
    resultList: ArrayList<ThermometrySettingItemViewModel>,
    vm: ThermometrySettingViewModel
) {
    // Counts cameras that end up with a blank placeholder item; for example, 3 cameras with 2
    // failures still post Success with 3 items.
    var errorCount = 0
    for (camera in cameraInfos) {
        // When non-null, this replaces camera.version in the capability, config and set calls; the
        // subscription request always uses camera.version.
        val cameraStatus = vm.deviceInfo?.deviceInfoEx?.getCameraStatus(camera.version)
        val hcCameraCapsResult =
            SdkApi.getAlarmConfigCapabilities(
                vm.channelNo,
                cameraStatus ?: camera.version,
            )
        val hcConfigResult = SdkApi.getAlarmConfig(vm.channelNo, cameraStatus ?: camera.version)
        val hcSubscribeResult =
            SdkApi.getAlarmSubscribe(AlarmSubscribeStatusReq(deviceInfo.deviceSerial, listOf(camera.version)))
        // A capability failure alone is not counted as an error; only the config and subscription
        // reads must both succeed.
        if (hcConfigResult is HCResult.Success && hcSubscribeResult is HCResult.Success) {
            if (hcCameraCapsResult is HCResult.Success) {
                if (hcCameraCapsResult.value.isNotEmpty()) {
                    val capsList = ThermometrySettingStore.instance.regionCaps
                    // Only the first capability entry is cached, keyed by serialKey plus camera
                    // version, and it overwrites any earlier value for that key.
                    capsList[vm.serialKey + camera.version] = hcCameraCapsResult.value.first()
                }
            }
            val hcCameraAlarmConf = hcConfigResult.value
            val hcCameraAlarmSubscribeStatus = hcSubscribeResult.value
            var enableNoMaskAlarm = false
            var enableHighTempAlarm = false
            var closeAlarmister = false
            val subscribeStatus = hcCameraAlarmSubscribeStatus.subscribeList
            // All three flags come from the first subscription entry only, and stay false when the
            // list is null or empty.
            if (subscribeStatus.isNullOrEmpty().not()) {
                val subscribedAlarmType = subscribeStatus!!.first().subscribedAlarmType
                if (subscribedAlarmType.isNullOrEmpty().not()) {
                    enableNoMaskAlarm = subscribedAlarmType!!.any { it == AlarmType.NoMask }
                    enableHighTempAlarm = subscribedAlarmType.any { it == AlarmType.AbnormalTemperature }
                }
                closeAlarmister = subscribeStatus.first().isReceiveDeviceAlarm
            }
            val settingSwitch = GlobalVariableByUser.getAccountSettings()
            // Uses the same serialKey-plus-version key as the capability cache; an absent entry
            // defaults to true.
            var realTimeStatisticsTemData = settingSwitch[vm.serialKey + camera.version] as Boolean?
            if (realTimeStatisticsTemData == null)
                realTimeStatisticsTemData = true
            // In this area domain the alarm threshold is forced to 37.5 on the device
            val item = if (ThermometrySettingViewModel.isAreaDomain141() && hcCameraAlarmConf.first().alarmTemperature != 37.5f
            ) {
                val tempList: List<ThermometryRegion> =
                    listOf(
                        hcCameraAlarmConf.first().copy(alarmTemperature = 37.5f),
                    )
                // Sends back only the first region, with its threshold replaced.
                val hcConfigUpdate = SdkApi.setAlarmConfig(vm.channelNo, cameraStatus ?: camera.version, tempList)
                when (hcConfigUpdate) {
                    is HCResult.Success -> {
                        // The item shows 37.5 no matter what threshold the device held before the
                        // write.
                        ThermometrySettingItemViewModel(
                            camera.version, camera.cameraName, 37.5f, 0f,
                            abnormalAlarmEnabled = enableHighTempAlarm,
                            withoutMaskAlarmEnabled = enableNoMaskAlarm,
                            receiveLayoutVisible = closeAlarmister, realTimeFaceAlarmEnabled = realTimeStatisticsTemData,
                        )
                    }
                    else -> {
                        // A failed write counts as an error and gives a placeholder, even though
                        // both reads succeeded.
                        errorCount++
                        ThermometrySettingItemViewModel(camera.version, camera.cameraName)
                    }
                }
            } else {
                // Keeps the device's own first-region threshold.
                ThermometrySettingItemViewModel(
                    camera.version, camera.cameraName, hcCameraAlarmConf.first().alarmTemperature,
                    0f,
                    abnormalAlarmEnabled = enableHighTempAlarm,
                    withoutMaskAlarmEnabled = enableNoMaskAlarm,
                    receiveLayoutVisible = closeAlarmister, realTimeFaceAlarmEnabled = realTimeStatisticsTemData,
                )
            }

            resultList.add(item)
        } else {
            errorCount++
            val item = ThermometrySettingItemViewModel(camera.version, camera.cameraName)
            resultList.add(item)
        }
    }
    // Failure needs every camera to have failed; an empty cameraInfos also posts Failure, since 0
    // >= 0.
    if (errorCount >= cameraInfos.size) {
        vm.itemListResult.postValue(HCResult.Failure("errorCodeType"))
    } else {
        // Posts the caller's own list object, placeholders for failed cameras included.
        vm.itemListResult.postValue(HCResult.Success<ArrayList<ThermometrySettingItemViewModel>>(resultList))
    }
}
