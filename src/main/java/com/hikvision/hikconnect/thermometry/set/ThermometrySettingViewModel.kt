/*
 * Backs the thermometry access-control settings screen: the caller first sets the device,
 * capability, serial key and channel number, then calls getAlarmConfig to build the setting rows,
 * and each setter launches a coroutine in viewModelScope that hands off to a helper. All outcomes
 * reach the screen through the LiveData fields as HCResult values. For bright-eyes devices, the
 * loader reads four device configurations in sequence. It builds a single row from them, and when
 * the area id is 141 it may correct and write back the thresholds before it posts the list.
 */
package com.hikvision.hikconnect.thermometry.set

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.thermometry.entity.AcsConfig
import com.hikvision.hikconnect.thermometry.entity.AcsConfigCap
import com.hikvision.hikconnect.thermometry.entity.MaskDetection
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatus
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmType
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.list.util.SelectChannelListUtils
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi
import com.hikvision.hikconnect.thermometry.set.store.ThermometrySettingStore
import kotlinx.coroutines.launch

/**
 * 测温门禁一体机-设置页
 */
internal class ThermometrySettingViewModel : ViewModel() {
    /**
     * When this is null, the bright-eyes overload of getAlarmConfig launches nothing and posts
     * nothing, and setTemperatureConfig takes its non-bright-eyes branch.
     */
    internal var thermometryCapability: ThermometryDeviceCapability? = null
    /**
     * A null value here makes getAlarmConfig post a Failure right away.
     */
    internal var deviceInfo: DeviceInfoExt? = null
    internal var selectedItem: ThermometrySettingItemViewModel? = null
    /**
     * This key is used three ways: it indexes the channel-list cache and the stored capabilities,
     * and it prefixes the account-setting keys of the real-time switch.
     */
    internal var serialKey = ""
    /**
     * Every SDK read and write in this class uses this channel, not the channel of the chosen
     * camera, so the caller must set it before loading.
     */
    internal var channelNo = -1

    /**
     * This receives either Success with the built rows or Failure("errorCodeType") on any failed
     * step.
     */
    val itemListResult = MutableLiveData<HCResult<List<ThermometrySettingItemViewModel>>>()
    val highThresholdResult = MutableLiveData<HCResult<Float>>()
    val lowThresholdResult = MutableLiveData<HCResult<Float>>()
    val maskDetectionResult = MutableLiveData<HCResult<Boolean>>()
    val enabledResult = MutableLiveData<HCResult<Boolean>>()
    val alarmSubscribeResult = MutableLiveData<HCResult<Boolean>>()

    /**
     * Only changeRealTimeSwitch posts to this, and it echoes back the value it saved.
     */
    val alarmResult = MutableLiveData<HCResult<Boolean>>()
    val selectedItemResult = MutableLiveData<HCResult<ThermometrySettingItemViewModel>>()

    /**
     * Loads the rows of the channels chosen on the list screen: a bright-eyes device keeps one
     * access-control config, other devices a region config per camera.
     */
    fun getAlarmConfig() {
        val device = deviceInfo
        if (device == null) {
            itemListResult.postValue(HCResult.Failure("errorCodeType"))
            return
        }
        // A serial key that is not in the cache yields an empty list, and the bright-eyes path
        // then posts a Failure.
        val cameraList = SelectChannelListUtils.getChannelListCache()[serialKey] ?: ArrayList()
        val list = ArrayList<ThermometrySettingItemViewModel>()
        if (thermometryCapability?.isBrightEyesDevice == true) {
            getAlarmConfig(device, cameraList, list)
        } else {
            // Other devices pass the same empty row list to collectAlarmConfigs inside
            // viewModelScope.
            viewModelScope.launch { collectAlarmConfigs(cameraList, device, list, this@ThermometrySettingViewModel) }
        }
    }

    fun setLowTemperatureConfig(temperature: Float) {
        viewModelScope.launch { applyLowTemperature(temperature) }
    }

    /**
     * When the capability is null it is not treated as bright-eyes, so the second handler runs.
     */
    fun setTemperatureConfig(index: Int, temperature: Float) {
        viewModelScope.launch {
            if (thermometryCapability?.isBrightEyesDevice == true) {
                ThermometrySettingViewModelSetTemperatureConfigInlinedLambda1(this@ThermometrySettingViewModel, temperature, index).invokeSuspend()
            } else {
                ThermometrySettingViewModelSetTemperatureConfigInlinedLambda2(this@ThermometrySettingViewModel, temperature, index).invokeSuspend()
            }
        }
    }

    fun setAbnormalAlarmConfig(index: Int, enabled: Boolean) {
        viewModelScope.launch { applyAbnormalAlarm(index, enabled) }
    }

    fun setMaskDetectionConfig(enabled: Boolean) {
        viewModelScope.launch { applyMaskDetection(enabled) }
    }

    fun setWithoutMaskConfig(index: Int, enabled: Boolean) {
        viewModelScope.launch {
            ThermometrySettingViewModelSetWithoutMaskConfigLambda1(this@ThermometrySettingViewModel, index, enabled).invokeSuspend()
        }
    }

    fun reload(index: Int) {
        viewModelScope.launch { reloadSetting(index) }
    }

    /**
     * The real-time alarm switch is an account setting keyed by serial key and channel number, the
     * key the loads read it under.
     */
    fun changeRealTimeSwitch(index: Int, enabled: Boolean) {
        // The settings map is copied, changed, and then set back whole, so the old map object is
        // not changed in place. For example, serialKey "K1" with index 2 is stored under "K12".
        val settings = HashMap(GlobalVariableByUser.getAccountSettings())
        settings[serialKey + index] = enabled
        GlobalVariableByUser.accountSettings.set(settings)
        alarmResult.postValue(HCResult.Success(enabled))
    }

    /**
     * 加载告警配置项
     */
    fun getAlarmConfig(
        deviceInfo: DeviceInfoExt,
        cameraList: ArrayList<ICameraInfo>,
        list: ArrayList<ThermometrySettingItemViewModel>
    ) {
        // The load goes on only when a capability has been set.
        thermometryCapability?.let { capability ->
            viewModelScope.launch {
                // The check sits inside the coroutine, so the Failure is posted asynchronously
                // even though the list is already known.
                if (cameraList.isEmpty()) {
                    itemListResult.postValue(HCResult.Failure("errorCodeType"))
                    return@launch
                }
                // These four calls run one after another, and a Failure from any one of them
                // discards the results of the rest.
                val acsCapsResult = SdkApi.getAccessControlConfigCapabilities(channelNo)
                val acsConfigResult = SdkApi.getAccessControlConfig(channelNo)
                val maskDetectionConfig = SdkApi.getMaskDetectionConfig(channelNo)
                // Subscription status is asked for only the first camera's version.
                val alarmSubscribeStatus =
                    SdkApi.getAlarmSubscribe(
                        AlarmSubscribeStatusReq(
                            deviceInfo.deviceSerial,
                            listOf(cameraList.first().version)
                        )
                    )
                if (acsCapsResult is HCResult.Success<*> && acsConfigResult is HCResult.Success<*> && maskDetectionConfig is HCResult.Success<*> && alarmSubscribeStatus is HCResult.Success<*>) {
                    // The capabilities are cached in the shared store under serialKey before the
                    // row is built, so other code can read them after a successful load.
                    ThermometrySettingStore.instance.acsConfigCaps[serialKey] =
                        acsCapsResult.value as AcsConfigCap
                    val acsConfig =
                        acsConfigResult.value as AcsConfig
                    val maskDetection =
                        maskDetectionConfig.value as MaskDetection
                    val subscribeStatus =
                        alarmSubscribeStatus.value as AlarmSubscribeStatus
                    val subscribeList = subscribeStatus.subscribeList
                    var supportAlarm = false
                    var supportAlarmWithoutMask = false
                    var isReceiveAlarm = false
                    // An empty or null subscription list leaves all three alarm flags false.
                    if (!subscribeList.isNullOrEmpty()) {
                        val allAlarm =
                            subscribeList.first().subscribedAlarmType
                        if (!allAlarm.isNullOrEmpty()) {
                            supportAlarmWithoutMask =
                                allAlarm.any { it == AlarmType.NoMask }

                            supportAlarm =
                                allAlarm.any { it == AlarmType.AbnormalTemperature }
                        }
                        isReceiveAlarm =
                            subscribeList.first().isReceiveDeviceAlarm
                    }
                    // A missing entry means the switch has never been changed, so the row defaults
                    // to true.
                    val realTime =
                        GlobalVariableByUser.getAccountSettings()[serialKey + cameraList.first().version] as Boolean?
                    val item = ThermometrySettingItemViewModel(
                        channelNo = cameraList.first().version,
                        channelName = cameraList.first().cameraName,
                        alarmTemperature = acsConfig.highestThermalThreshold,
                        lowTemperature = acsConfig.lowestThermalThreshold,
                        maskDetectionEnabled = maskDetection.isEnabled,
                        maskDetectionVisible = capability.supportMaskDetection,
                        abnormalAlarmEnabled = supportAlarm,
                        withoutMaskAlarmEnabled = supportAlarmWithoutMask,
                        highTemperatureThreshold = capability.isBrightEyesDevice,
                        receiveLayoutVisible = isReceiveAlarm,
                        realTimeFaceAlarmEnabled = realTime ?: true
                    )
                    list.add(item)
                    // In area 141 the list is posted only after the threshold check, and possibly
                    // after a device write.
                    if (isAreaDomain141()) {
                        adjustTemperatureThreshold(item, list)
                    } else {
                        itemListResult.postValue(HCResult.Success(list))
                    }
                } else {
                    itemListResult.postValue(HCResult.Failure("errorCodeType"))
                }
            }
        }
    }

    internal fun adjustTemperatureThreshold(item: ThermometrySettingItemViewModel, list: ArrayList<ThermometrySettingItemViewModel>) {
        // The high threshold is forced to 37.5 and a low threshold at or above 37.5 is forced to
        // 36. For example, high 38 and low 35 become 37.5 and 35, which are written. High 37.5 and
        // low 37.5 become 37.5 and 36, which are written. High 37.5 and low 36 are posted
        // unchanged with no write.
        if (item.alarmTemperature == 37.5f) {
            if (item.lowTemperature>= 37.5f){
                item.lowTemperature=36f
                setAccessControlTemperatureConfig(list, item)
            }else{
                itemListResult.postValue(HCResult.Success(list))
            }
        } else {
            if(item.lowTemperature>= 37.5f){
                item.alarmTemperature = 37.5f
                item.lowTemperature=36f
                setAccessControlTemperatureConfig(list, item)
            }else{
                item.alarmTemperature = 37.5f
                setAccessControlTemperatureConfig(list, item)
            }
        }
    }

    /**
     * The item has already been changed in memory, so on failure the list is not posted even
     * though its thresholds differ from the device's.
     */
    private fun setAccessControlTemperatureConfig(list: ArrayList<ThermometrySettingItemViewModel>, item: ThermometrySettingItemViewModel) {
        viewModelScope.launch {
            // Thermal enable and thermal mode are always sent as true, together with the item's
            // two thresholds.
            val acsConfigResult = SdkApi.setAccessControlConfig(
                channelNo,
                AcsConfig(
                    isThermalEnabled = true,
                    isThermalMode = true,
                    highestThermalThreshold = item.alarmTemperature,
                    lowestThermalThreshold = item.lowTemperature
                )
            )
            if(acsConfigResult is HCResult.Success<*>){
                itemListResult.postValue(HCResult.Success(list))
            }else{
                itemListResult.postValue(HCResult.Failure("errorCodeType"))
            }
        }
    }

    companion object {
        /**
         * Returns true only when the current area id equals 141.
         */
        fun isAreaDomain141(): Boolean = AreaDomainManager.getAreaId() == 141
    }
}
