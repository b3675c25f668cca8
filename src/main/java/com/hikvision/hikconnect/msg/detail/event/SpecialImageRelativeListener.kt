/*
 * Reports the second image load, the one loadAlarmImage fetches from alarm.title, back to the
 * presenter; it works like SpecialImageMainListener but uses relativeLoadState and slot 1. A
 * failure reason passed from here is used only when the main image has not loaded. If the main
 * image has loaded, slot 1 stays null and the main image is shown without an overlay.
 */
package com.hikvision.hikconnect.msg.detail.event

import android.graphics.Bitmap
import android.view.View
import com.hikvision.hikconnect.msg.detail.event.view.EventDetailOpenView
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.listener.ImageLoadingListener

class SpecialImageRelativeListener(private val presenter: MessageDetailPresenter, private val alarm: AlarmLogInfoEx,
                                   private val code: String, private val holder: EventDetailOpenView.ImageAdapter.ViewHolder) : ImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) {
        presenter.relativeLoadState = 0
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        holder.progressLayout.visibility = View.GONE
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        LogUtil.debug(MessageDetailPresenter.logTag, alarm.deviceName + " loadSpecialImage relative complete }")
        presenter.relativeLoadState = 1
        presenter.loadedBitmaps[1] = loadedImage
        presenter.updateSpecialImageView(presenter.loadedBitmaps, alarm, null, code)
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason) {
        LogUtil.debug(MessageDetailPresenter.logTag, alarm.deviceName + " loadSpecialImage relative fail }")
        // State 2 lets updateSpecialImageView go ahead once the main load has settled too.
        presenter.relativeLoadState = 2
        presenter.updateSpecialImageView(presenter.loadedBitmaps, alarm, failReason, code)
    }
}
