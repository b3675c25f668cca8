/*
 * Applies the camera-ability response to locally cached data: each camera's temperature flag goes
 * into its CameraInfoEx, and per-device aggregates go into the cached DeviceInfoExt. A global
 * supportTempService flag is then set for all devices. loadData awaits the deferred before reading
 * the selected flags, so both the result and error paths complete it, and the error path leaves
 * every cached flag untouched.
 */
package com.hikvision.hikconnect.thermometry.list

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CamerasAbilityResp
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.thermometry.list.util.ThermometryListUtils
import com.ys.devicemgr.DeviceManager
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import kotlinx.coroutines.CompletableDeferred

private const val TAG = "PersonThermometryVM"

/**
 * Applies the temperature and flow abilities returned by the server to the cached cameras and
 * devices. It completes the deferred when a result or an error arrives.
 */
class TempCamerasAbilityListener(private val deferred: CompletableDeferred<Unit>) : AsyncListener<CamerasAbilityResp, YSNetSDKException>() {
    /**
     * Example: a device whose cameras report temp [false, true, false] ends with
     * stabilizationEnable true, which is written to hiddnsFlag. A camera missing from the cache
     * still counts toward its device's flags. Null data sets the global flag to false.
     */
    override fun onResult(result: CamerasAbilityResp?, from: From?) {
        val response = result
        val deviceCameraVos = response?.data?.deviceCameraVos
        var supportTempService = false
        deviceCameraVos?.forEach { deviceResp ->
            // Each device's flags come from its own cameras.
            var stabilizationEnable = false
            var upgradeAvailable = false
            val deviceSerial = deviceResp.deviceSerial
            deviceResp.cameraVoList.forEach { cameraResp ->
                val cameraInfoEx = ThermometryListUtils.getCameraInfo(deviceSerial, cameraResp.sourceId)?.cameraInfoEx
                cameraInfoEx?.selected = cameraResp.tempServiceEnable
                LogUtil.info(TAG, "$TAG 通道的测温能力情况:${cameraResp.tempServiceEnable}，所属：$deviceSerial-${cameraResp.sourceId}")
                LogUtil.info(TAG, "$TAG 通道的客流能力情况:${cameraResp.flowServiceEnable}，所属：$deviceSerial-${cameraResp.sourceId}")
                if (!stabilizationEnable) {
                    stabilizationEnable = cameraResp.tempServiceEnable
                }
                if (!upgradeAvailable) {
                    upgradeAvailable = cameraResp.flowServiceEnable
                }

                // A camera listing connected sources is marked removed, and its indexList is
                // replaced by those source ids.
                if (!cameraResp.connectSourceId.isNullOrEmpty()) {
                    if (!cameraResp.connectSourceId.isNullOrEmpty()) {
                        cameraInfoEx?.removed = true
                        cameraInfoEx?.indexList?.clear()
                        cameraInfoEx?.indexList?.addAll(cameraResp.connectSourceId)
                        LogUtil.info(TAG, "$TAG 是关联的热成像通道，关联通道：${cameraResp.connectSourceId.joinToString(",")}")
                    }
                }
            }
            val device = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
            device?.deviceInfoEx?.hiddnsFlag = stabilizationEnable
            device?.deviceInfoEx?.upgradeAvailable = upgradeAvailable
            supportTempService = supportTempService || stabilizationEnable
        }
        CommonVariables.supportTempService.set(supportTempService)

        deferred.complete(Unit)
    }

    override fun onError(error: YSNetSDKException?) {
        LogUtil.info(TAG, "$TAG cameras ability request failed: ${error?.message}")
        deferred.complete(Unit)
    }
}
