/*
 * Applies a chosen playback quality to a channel through the SDK ability helper. A non-null choice
 * is copied into a ShowChannelCompress, applied to the camera, and then a stream conversion is
 * started. On success the window state is refreshed. On failure the camera's conversion parameters
 * are restored, a toast is shown and callbacks are told to reset. A null choice restores the
 * camera's own compression and refreshes.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.controller

import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.hikvision.hikconnect.sdk.deviceability.DeviceAbilityHelper
import com.hikvision.hikconnect.sdk.deviceability.ShowChannelCompress
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress

class PlaybackQualityHcController(playbackController: IPlaybackController)
    : PlaybackQualityController(playbackController) {

    override fun applyCompress(compress: PlaybackShowChannelCompress?) {
        // Without camera info nothing happens and no callback fires.
        val info = cameraInfo ?: return
        val device = info.deviceInfoEx
        val camera = info.cameraInfoEx
        val channelCompress = compress?.let {
            ShowChannelCompress().apply {
                bitrateIndex = it.bitrateIndex
                bitrateName = it.bitrateName
                frameRateIndex = it.frameRateIndex
                resolutionIndex = it.resolutionIndex
            }
        }
        if (channelCompress != null) {
            // 获取恢复信息
            val capability = device.deviceAbility
            // This is read before the new values are applied so that the failure branch can roll
            // back to them.
            val old = capability.convertDeviceCompress
            DeviceAbilityHelper.applyShowChannelCompress(camera, channelCompress)
            if (DeviceAbilityHelper.startConvertStream(device, camera)) {
                // 修改码流成功
                refreshWindowState()
            } else {
                // 修改码流失败，Toast并恢复UI
                val streamPara = camera.cameraAbility.convertPara
                // The device-level snapshot is written back into the camera's conversion
                // parameters, one index each for resolution, bitrate and frame rate.
                streamPara.setResolutionIndex(old.resolution.index)
                streamPara.setBitrateIndex(old.bitrate.index)
                streamPara.setFrameRateIndex(old.frameRate.index)
                view.showToast(R.string.kModifyQualityFail)
                onQualityReset()
            }
        } else {
            val capability = camera.cameraAbility
            capability.restoreShowChannelCompress()
            refreshWindowState()
        }
    }

}
