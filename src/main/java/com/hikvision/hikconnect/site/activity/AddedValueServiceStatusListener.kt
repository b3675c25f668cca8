/*
 * Handles the asynchronous camera-ability response. For each device in the response, it walks that
 * device's channels and copies each channel's temperature-service value onto the camera record it
 * gets from DeviceManager. It also notes whether any channel has either service on. It then marks
 * the matching entries in the list passed to the constructor, so callers read the flags from that
 * same list once the result arrives. Flags are only ever set to true here and are never cleared.
 */
package com.hikvision.hikconnect.site.activity

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ez.stream.LogUtil
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CamerasAbilityResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * Stores each channel's temperature service ability and flags the devices that have
 * temperature or passenger-flow service enabled on any channel.
 */
class AddedValueServiceStatusListener(private val deviceList: MutableList<DevicesEntity>) : AsyncListener<CamerasAbilityResp, YSNetSDKException>() {
        /**
         * A null response, null data or null device list leaves the list untouched; onError is not
         * overridden in this class.
         */
        override fun onResult(o: CamerasAbilityResp?, from: From?) {
            val resp = o
            resp?.data?.deviceCameraVos?.forEach {
                val deviceSerial = it.deviceSerial
                // These are reset for each device, so one device's channels never flag another
                // device.
                var tempServiceEnable = false
                var flowServiceEnable = false

                it.cameraVoList.forEach {info->
                    val cameraInfoExt = DeviceManager.getCamera(deviceSerial, info.sourceId).remote() as CameraInfoExt
                    cameraInfoExt.cameraInfoEx.setTempServiceEnable(info.tempServiceEnable)
                    LogUtil.i("AddedValueService", "AddedValueService 通道的测温能力情况:${info.tempServiceEnable}，所属：$deviceSerial-${info.sourceId}")
                    LogUtil.i("AddedValueService", "AddedValueService 通道的客流能力情况:${info.flowServiceEnable}，所属：$deviceSerial-${info.sourceId}")
                    // One enabled channel is enough: channels false, true, false give true for the
                    // device.
                    if (info.tempServiceEnable) tempServiceEnable = true
                    if (info.flowServiceEnable) flowServiceEnable = true
                }
                // Every list entry with this serial is flagged, not just the first one found.
                if (tempServiceEnable) {
                    deviceList.forEach {
                        if (it.deviceSerial == deviceSerial) {
                            it.isOpenTempService = true
                            LogUtil.i("AddedValueService", "AddedValueService 给设备设置测温flag:$deviceSerial")
                        }
                    }

                }
                if (flowServiceEnable) {
                    deviceList.forEach {
                        if (it.deviceSerial == deviceSerial) {
                            it.isOpenFlowService = true
                            LogUtil.i("AddedValueService", "AddedValueService 给设备设置客流flag:$deviceSerial")
                        }
                    }
                }
            }
        }
    }
