/*
 * Controls live-view video quality for this camera type, where quality is a numeric video level.
 * On each playback start it registers a callback that picks a level once playback succeeds: level
 * 0 if the layout shows more windows than QualityComponent.maxMainStreamWindowCount, otherwise the
 * cached level unless it is -2. applyStreamMode does the switch in one of two ways. The visible
 * path shows a waiting dialog and hands the change to realPlayerHelper. The silent path saves the
 * level locally, reports it to the server on an IO coroutine and reapplies the video mode. Channel
 * compression settings are ignored here.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.controller

import com.hikvision.hikconnect.liveplay.base.component.quality.QualityComponent
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.sdk.deviceability.ShowChannelCompress
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class QualityHcController(livePlayController: ILivePlayController) : QualityController(livePlayController) {

    companion object {
        private val TAG = QualityHcController::class.simpleName
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // A new callback is set on every playback start; nothing is decided if the component is
        // null when playback succeeds.
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                if (component != null) {
                    val cameraInfoEx = cameraInfo!!.cameraInfoEx
                    when {
                        component!!.livePlayLayout.windowCount > QualityComponent.maxMainStreamWindowCount -> {
                            // 窗口过多，切换到默认码流
                            applyStreamMode(0, true)
                        }
                        // -2 means nothing is cached; any other value, for example 1, is reapplied
                        // silently.
                        cameraInfoEx.cachedState != -2 -> {
                            // 恢复缓存的码流
                            applyStreamMode(cameraInfoEx.cachedState, true)
                        }
                        else -> {
                            // 不需要设置码流
                        }
                    }
                }
            }
        })
    }

    /**
     * Only applyStreamMode changes quality for this camera type.
     */
    final override fun setChannelCompress(compress: ShowChannelCompress) {
        // no-op
    }

    final override fun applyStreamMode(mode: Int, silent: Boolean) {
        // Does nothing when cameraInfo is null, recording is unsupported or the level already
        // equals mode; for example, mode 1 on a channel at level 1 is a no-op.
        if (cameraInfo?.isRecordSupported() == true && cameraInfo!!.cameraInfoEx.videoLevel != mode) {
            if (silent.not()) {
                // 通知播放控制去操作播放器更新分辨率
                view.showWaitingDialog(context.getString(com.hikvision.hikconnect.liveplay.R.string.setting_video_level))
                // The task reports through livePlayController.handler, and the dialog is not
                // dismissed in this method.
                realPlayerHelper.setVideoModeTask(cameraInfo?.cameraInfoEx, livePlayController.handler, mode)
            } else {
                cameraInfo!!.cameraInfoEx.run {
                    // 设置分辨率
                    if (videoLevel != mode && getVideoQuality(mode) != null) {
                        // The level is written to both camera objects and saved before the server
                        // call, so local state changes even if the server update later fails.
                        setVideoLevel(mode)
                        cameraInfoExt.cameraInfo.setVideoLevel(mode)
                        cameraInfoExt.cameraInfo.save()
                        // 数据更新
                        GlobalScope.launch(Dispatchers.IO) {
                            // debug日志
                            LogUtil.debugLazy(TAG) { "setQualityMode silent $deviceSerial-$channelNo" }
                            try {
                                // Failures are only logged; the local level is not rolled back.
                                YSNetSDK.getInstance().updateVideoLevel(uniqueKey, deviceSerial, channelNo, mode)
                            } catch (e: YSNetSDKException) {
                                LogUtil.debugLazy(TAG) { "setQualityMode silent $deviceSerial-$channelNo err:${e.errorCode}" }
                            }
                        }
                        // Runs right after the coroutine is launched, without waiting for the
                        // server update.
                        applyVideoMode(false)
                    }
                }
            }
        }
    }
}
