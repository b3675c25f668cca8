/*
 * Changes the camera's video level through YSNetSDK. onPlayStarted forces level 0 when the window
 * count exceeds QualityComponent.maxMainStreamWindowCount, and otherwise reapplies cachedState
 * unless it is -2. setQualityMode either applies the level at once or shows a waiting dialog and
 * hands the change to realPlayerHelper.setVideoModeTask with the play controller's handler. On the
 * immediate path the level is saved locally and pushed to the SDK on an IO coroutine.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.controller

import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.livequality.QualityComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class QualityHcController(playController: IPlayController) :
    QualityController(playController) {

    final override fun onPlayStarted() {
        if (component == null) {
            return
        }

        val cameraInfoEx = cameraInfo!!.cameraInfoEx
        // 窗口数超过上限时，自动切码流
        if (component!!.fragment.windowMode.windowCount > QualityComponent.maxMainStreamWindowCount) {
            setQualityMode(0, true)
            return
        }

        // cachedState is the level that refreshQuality stored before the previous restart.
        val qualityMode = cameraInfoEx.cachedState

        // 缓存值为 -2 时不恢复码流
        if (qualityMode != -2) {
            setQualityMode(qualityMode, true)
        }

    }

    /**
     * Nothing happens when the camera is offline or the level is already current. On the immediate
     * path, nothing happens either when getVideoQuality has no entry for the requested level.
     */
    final override fun setQualityMode(qualityMode: Int, direct: Boolean) {
        if (!isCameraOnline) {
            return
        }

        if (cameraInfo!!.cameraInfoEx.videoLevel == qualityMode) {
            return
        }

        if (direct) { // 直接调接口
            val cameraInfoEx = cameraInfo!!.cameraInfoEx
            if (cameraInfoEx.videoLevel == qualityMode) {
                return
            }

            if (cameraInfoEx.getVideoQuality(qualityMode) == null) {
                return
            }

            // The level is written to cameraInfoEx and the persisted camera record before the
            // request is made, and it is not rolled back when the SDK throws. The error is only
            // logged.
            cameraInfoEx.videoLevel = qualityMode
            cameraInfoEx.cameraInfoExt.cameraInfo.videoLevel = qualityMode
            cameraInfoEx.cameraInfoExt.cameraInfo.save()
            // Because the launch uses GlobalScope, the request is not cancelled with this
            // controller.
            GlobalScope.launch(Dispatchers.IO) {
                LogUtil.debugLazy(sTag) { "setQualityMode silent ${cameraInfoEx.deviceSerial}-${cameraInfoEx.channelNo}" }
                try {
                    YSNetSDK.getInstance().updateVideoLevel(
                        cameraInfoEx.uniqueKey,
                        cameraInfoEx.deviceSerial,
                        cameraInfoEx.channelNo,
                        qualityMode
                    )
                } catch (e: YSNetSDKException) {
                    LogUtil.debugLazy(sTag) { "setQualityMode silent ${cameraInfoEx.deviceSerial}-${cameraInfoEx.channelNo} err:${e.errorCode}" }
                }
            }

            // Passing false means listeners are notified without stopping or restarting playback.
            refreshQuality(false)

        } else {
            view.showWaitingDialog(appContext.getString(R.string.setting_video_level))
            // The waiting dialog is dismissed in handleMessage when code 114 or 115 arrives.
            realPlayerHelper.setVideoModeTask(
                cameraInfo?.cameraInfoEx,
                playController.handler,
                qualityMode
            )
        }
    }

    companion object {
        private val sTag = QualityHcController::class.simpleName
    }
}
