/*
 * Holds a SaaS response that lists, for each device serial, its cameras and whether each camera
 * has temperature service and passenger flow service enabled; Data wraps the devices and each
 * device wraps its cameras.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS

class CamerasAbilityResp : BaseRespSaaS() {

    var data: Data = Data()

    class Data {
         var deviceCameraVos: ArrayList<DeviceCameraVoInfo> = arrayListOf()
    }

    class DeviceCameraVoInfo {
         var deviceSerial = ""
         var cameraVoList: ArrayList<CameraVoInfo> = arrayListOf()
    }

    class CameraVoInfo {
         var sourceId = 0
         var deviceSerial = ""
         var sourceName = ""
         var tempServiceEnable = false
         var flowServiceEnable = false
         /**
          * Holds the ids of other sources linked to this one, and is empty until assigned.
          */
         var connectSourceId: ArrayList<Int> = arrayListOf()
    }

}
