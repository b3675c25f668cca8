/*
 * Changes quality on a local channel by switching its stream type through StreamConfigBusiness.
 * onPlayStarted forces mode 1 when too many windows are open, and otherwise reapplies cachedState
 * unless it is -2. setQualityMode runs synchronously. On success it records the level and
 * refreshes, restarting playback only for non-silent calls. On failure it shows a toast when not
 * silent and notifies listeners of the failure.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.controller

import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.livequality.QualityComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.elvoro.iVMS.business.liveview.streamconfig.StreamConfigBusiness
import com.elvoro.iVMS.entity.channel.LocalChannel

open class QualityLocalController(playController: IPlayController) :
    QualityController(playController) {

    final override fun onPlayStarted() {
        if (component == null) {
            return
        }

        val cameraInfoEx = cameraInfo!!.cameraInfoEx
        // 窗口数超过上限时，自动切码流
        if (component!!.fragment.windowMode.windowCount > QualityComponent.maxMainStreamWindowCount) {
            setQualityMode(1, true)
            return
        }

        val qualityMode = cameraInfoEx.cachedState

        // 缓存值为 -2 时不恢复码流
        if (qualityMode != -2) {
            setQualityMode(qualityMode, true)
        }
    }

    final override fun setQualityMode(qualityMode: Int, isSilent: Boolean) {
        if (cameraInfo == null) {
            return
        }

        if (cameraInfo!!.cameraInfoEx.videoLevel == qualityMode) {
            return
        }

        // The cast throws if the camera's channel is not a LocalChannel.
        val localChannel = cameraInfo!!.cameraInfo as LocalChannel

        var success = false
        // 按目标模式切换本地通道的码流类型，类型不符时视为失败
        if (qualityMode == 2) {
            if (localChannel.streamType == 1) {
                success = StreamConfigBusiness.getInstance().setStreamType(localChannel, 0)
            }
        } else {
            if (localChannel.streamType == 0) {
                success = StreamConfigBusiness.getInstance().setStreamType(localChannel, 1)
            }
        }
        // 设置状态和提示信息
        if (success) {
            cameraInfo!!.cameraInfoEx.videoLevel = qualityMode
            // Silent calls, as made from onPlayStarted, only notify listeners, while other calls
            // restart playback on the new stream.
            refreshQuality(!isSilent)
        } else {
            if (!isSilent) {
                view.showToast(cameraInfo!!.displayName + appContext.getString(R.string.kModifyQualityFail))
            }
            notifyQualityFailed()
        }
    }
}
