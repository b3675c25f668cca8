/*
 * Groups a camera channel's info with its voice-package type info, configuration status and a
 * support flag; every reference starts null and isSupported starts false.
 */
package com.hikvision.hikconnect.audioprocess.config.channel.model

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioConfigStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioTypeInfoResp

class ChannelCameraInfoModel {
    // 通道信息
    var cameraInfo: CameraInfoEx? = null
    // 语音包类型信息
    var audioTypeInfo: CustomAudioTypeInfoResp.CustomAudioTypeInfo? = null
    // 语音包配置状态
    var configStatus: CustomAudioConfigStatusResp.CustomAudioConfigStatus? = null
    var isSupported = false

}
