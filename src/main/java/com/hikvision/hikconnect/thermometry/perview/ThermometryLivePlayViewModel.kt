/*
 * Starts at most one SDK alarm task per instance for a camera and posts each face capture to
 * captureLiveData. In area 141, captures at or below a body-temperature threshold are posted with
 * isAbnormal set to false. A taskHandle of -1 means no task is running. start is ignored while a
 * task runs, and stopTask, called by the activity and by onCleared, stops the task and resets the
 * handle.
 */
package com.hikvision.hikconnect.thermometry.perview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.thermometry.entity.FaceCapture
import com.hikvision.hikconnect.thermometry.entity.ThermometryUnit
import com.hikvision.hikconnect.thermometry.ktx.getCameraStatus
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi
import kotlinx.coroutines.launch

class ThermometryLivePlayViewModel : ViewModel() {

    /**
     * Set only when startAlarm returns Success; -1 means no task is running.
     */
    private var taskHandle = -1

    val captureLiveData: MutableLiveData<FaceCapture> = MutableLiveData()

    private var deviceInfo: IDeviceInfo? = null

    fun stopTask() {
        if (taskHandle != -1) {
            SdkApi.stopAlarm(taskHandle)
            taskHandle = -1
        }
    }

    override fun onCleared() {
        stopTask()
        // Also refreshes the device info stored by start, if start was ever called.
        deviceInfo?.refresh()
    }

    private fun publishFilteredCapture(capture: FaceCapture) {
        // 测温结果超过阈值才提示
        val threshold = when (capture.unit) {
            ThermometryUnit.CELSIUS -> 37.5F
            ThermometryUnit.FAHRENHEIT -> 99.5F
            ThermometryUnit.KELVIN -> 310.6F
        }
        // A reading equal to the threshold still counts as normal and is published with
        // isAbnormal = false.
        if (capture.faceTemperature <= threshold) {
            captureLiveData.postValue(capture.copy(isAbnormal = false))
        } else {
            // Above the threshold the capture is posted unchanged, keeping whatever isAbnormal
            // value it already had.
            publishCapture(capture)
        }
    }

    private fun publishCapture(capture: FaceCapture) {
        // postValue can be called from any thread and delivers the value on the main thread.
        captureLiveData.postValue(capture)
    }

    fun start(deviceId: DeviceInfoEx, deviceCameraId: Int, cameraId: Int) {
        viewModelScope.launch {
            // While a task is running, start does nothing; the check happens inside the launched
            // coroutine.
            if (taskHandle != -1) return@launch
            deviceInfo = deviceId
            // 区域141按体温阈值过滤
            val onAlarm: (FaceCapture) -> Unit = if (AreaDomainManager.getAreaId() == 141) {
                { capture -> publishFilteredCapture(capture) }
            } else {
                { capture -> publishCapture(capture) }
            }
            // The value returned by getCameraStatus for deviceCameraId is passed as the channel
            // index.
            val channelIndex = deviceId.getCameraStatus(deviceCameraId)
            val result = SdkApi.startAlarm(cameraId, channelIndex, onAlarm)
            // On failure taskHandle stays -1, so a later call to start can try again.
            if (result is HCResult.Success) {
                taskHandle = result.value
            }
        }
    }

}
