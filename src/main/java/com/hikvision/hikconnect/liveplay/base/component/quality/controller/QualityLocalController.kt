/*
 * Controls live-view quality for channels whose camera info is a LocalChannel; both overrides cast
 * to it. After playback succeeds, a layout with too many windows forces level 1, otherwise the
 * cached level is reapplied unless it is -2. setChannelCompress writes the chosen resolution,
 * frame rate and bitrate indexes into the channel's stream parameters and saves them through
 * StreamConfigBusiness. On success it switches the stream type and updates the level; on failure
 * it restores the values and shows the error. applyStreamMode maps level 2 to stream type 0 and
 * any other level to stream type 1. Both methods end with notifyStreamChanged when the change
 * fails.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.controller

import com.hikvision.hikconnect.liveplay.base.component.quality.QualityComponent
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.sdk.deviceability.ShowChannelCompress
import com.elvoro.iVMS.base.error.AppErrorManager
import com.elvoro.iVMS.business.liveview.streamconfig.StreamConfigBusiness
import com.elvoro.iVMS.entity.channel.LocalChannel

open class QualityLocalController(livePlayController: ILivePlayController) : QualityController(livePlayController) {
    override fun onPlayStart() {
        super.onPlayStart()
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                if (component != null) {
                    val cameraInfoEx = cameraInfo!!.cameraInfoEx
                    when {
                        component!!.livePlayLayout.windowCount > QualityComponent.maxMainStreamWindowCount -> {
                            // With level 1, applyStreamMode switches a channel on stream type 0 to
                            // stream type 1.
                            applyStreamMode(1, true)
                        }
                        cameraInfoEx.cachedState != -2 -> {
                            applyStreamMode(cameraInfoEx.cachedState, true)
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        })
    }

    final override fun setChannelCompress(compress: ShowChannelCompress) {

        if (cameraInfo == null) {
            return
        }

        // Throws ClassCastException if the camera info is not a LocalChannel.
        val localChannel = cameraInfo!!.cameraInfo as LocalChannel

        val lastStreamType = localChannel.streamType

        // Snapshot of the compression settings, used to restore the old values if saving fails.
        // The choice goes into the stream parameters saveStreamConfig sends to the device.
        val para = localChannel.streamParameterInfo.streamParameter
        val lastPara = para.copy()

        // compress.streamType indexes all three arrays, so it must be a valid position in each.
        para.resolutionIndex[compress.streamType] = compress.resolutionIndex
        para.frameRateIndex[compress.streamType] = compress.frameRateIndex
        para.bitrateIndex[compress.streamType] = compress.bitrateIndex

        val isSuccess = (StreamConfigBusiness.getInstance().saveStreamConfig(localChannel))

        // 码流配置保存成功
        if (isSuccess) {
            if (lastStreamType != compress.streamType) {
                // The return value is ignored, so the level below is set even if this switch
                // fails.
                StreamConfigBusiness.getInstance().setStreamType(localChannel, compress.streamType)
            }
            // Stream type 1 gives level 1 and any other type gives 2; for example, type 0 gives
            // level 2, matching applyStreamMode's mapping of level 2 to type 0.
            cameraInfo!!.cameraInfoEx.setVideoLevel(if (compress.streamType != 1) 2 else 1)
            applyVideoMode(true)
        } else {
            // 如果设置失败，之前流类型也就没什么用，需要恢复为原来的流类型，子码流配置也恢复下
            localChannel.streamType = lastStreamType
            // Rollback restores all three settings for the attempted stream type, taken from the
            // snapshot.
            para.resolutionIndex[compress.streamType] = lastPara.resolutionIndex[compress.streamType]
            para.bitrateIndex[compress.streamType] = lastPara.bitrateIndex[compress.streamType]
            para.frameRateIndex[compress.streamType] = lastPara.frameRateIndex[compress.streamType]
            // The toast is the display name followed by the app's last error message in brackets.
            val failMessage = cameraInfo!!.getDisplayName() + " [" + AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().lastError) + "]"
            view.showToast(failMessage)
            notifyStreamChanged()
        }
    }

    final override fun applyStreamMode(mode: Int, silent: Boolean) {

        // An unchanged level returns early, without notifyStreamChanged.
        if (cameraInfo == null || cameraInfo!!.cameraInfoEx.videoLevel == mode) {
            return
        }

        val local = cameraInfo!!.cameraInfo as LocalChannel
        var configSuccess = false
        // 进行码流类型切换
        if (mode != 2) {
            // Example: level 1 on a channel with streamType 0 calls setStreamType(local, 1); if
            // the type already matches, no call is made and configSuccess stays false.
            if (local.streamType == 0) {
                configSuccess = StreamConfigBusiness.getInstance().setStreamType(local, 1)
            }
        } else if (local.streamType == 1) {
            configSuccess = StreamConfigBusiness.getInstance().setStreamType(local, 0)
        }

        if (configSuccess) {
            //切换码流状态成功
            cameraInfo!!.cameraInfoEx.setVideoLevel(mode)
            // A visible change passes true and a silent one passes false.
            applyVideoMode(!silent)
            return
        }
        if (!silent) {
            //切换码流状态失败
            view.showToast(cameraInfo!!.getDisplayName() + context.getString(com.hikvision.hikconnect.liveplay.R.string.kModifyQualityFail))
        }
        // Runs for every unsuccessful switch, silent or not.
        notifyStreamChanged()
    }
}
