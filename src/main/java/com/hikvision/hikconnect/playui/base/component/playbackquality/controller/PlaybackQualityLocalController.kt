/*
 * Applies a playback quality to a local channel through ConvertStreamBusiness. On success, or on a
 * return to the original stream, the ability rebuilt from the channel is copied into the camera
 * info and the window is refreshed. On failure the channel's conversion parameters are restored
 * from the device converter, a toast is shown and callbacks are told to reset.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.controller

import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.elvoro.iVMS.business.playback.streamconfig.ConvertStreamBusiness
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress

/**
 * 回放
 */
class PlaybackQualityLocalController(playbackController: IPlaybackController) :
    PlaybackQualityController(playbackController) {

    override fun applyCompress(compress: PlaybackShowChannelCompress?) {
        // compress为null表示修改为原始码流
        val info = cameraInfo ?: return
        // These casts throw ClassCastException if the camera info holds device or channel types
        // that are not local.
        val device = info.deviceInfo as LocalDevice
        val channel = info.cameraInfo as LocalChannel
        if (compress != null) {
            // 修改码流
            // 获取恢复信息
            val pb = device.playbackConverter
            ConvertStreamBusiness.getInstance().applyPlaybackCompress(channel, compress)
            val started = ConvertStreamBusiness.getInstance().startConvertStream(device, channel)
            if (started) {
                // 修改码流成功
                info.cameraInfoEx.setCameraAbility(channel.toCameraInfo().cameraAbility)
                refreshWindowState()
            } else {
                // 修改码流失败，Toast并恢复UI
                // 修改码流失败，恢复压缩参数
                val convertPara = channel.convertPara
                convertPara.setResolutionIndex(pb.resolution.index)
                convertPara.setBitrateIndex(pb.bitrate.index)
                convertPara.setFrameRateIndex(pb.frameRate.index)
                view.showToast(R.string.kModifyQualityFail)
                onQualityReset()
            }
        } else {
            // 原始码流
            channel.clearConvertPara()
            ConvertStreamBusiness.getInstance().applyPlaybackCompress(channel, compress)
            info.cameraInfoEx.setCameraAbility(channel.toCameraInfo().cameraAbility)
            refreshWindowState()
        }
    }

}
