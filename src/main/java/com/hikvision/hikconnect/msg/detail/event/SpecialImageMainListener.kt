/*
 * Reports the main image load of loadSpecialImage back to the presenter. On start it sets
 * mainLoadState to 0. On completion it stores the bitmap in slot 0 and sets state 1; on failure it
 * sets state 2 and passes the FailReason along. Both then call updateSpecialImageView, which draws
 * only after the second image's state has also left 0. Cancellation only hides the holder's
 * progress layout and leaves the state as it was.
 */
package com.hikvision.hikconnect.msg.detail.event

import android.graphics.Bitmap
import android.view.View
import com.hikvision.hikconnect.msg.detail.event.view.EventDetailOpenView
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.listener.ImageLoadingListener

class SpecialImageMainListener(private val presenter: MessageDetailPresenter, private val alarm: AlarmLogInfoEx,
                               private val code: String, private val holder: EventDetailOpenView.ImageAdapter.ViewHolder) : ImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) {
        presenter.mainLoadState = 0
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        holder.progressLayout.visibility = View.GONE
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        LogUtil.debug(MessageDetailPresenter.logTag, alarm.deviceName + " loadSpecialImage main complete }")
        presenter.mainLoadState = 1
        presenter.loadedBitmaps[0] = loadedImage
        presenter.updateSpecialImageView(presenter.loadedBitmaps, alarm, null, code)
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        LogUtil.debug(MessageDetailPresenter.logTag, alarm.deviceName + " loadSpecialImage main fail }")
        // Slot 0 stays null, and failReason decides whether the encrypted or the failed drawable
        // is shown.
        presenter.mainLoadState = 2
        presenter.updateSpecialImageView(presenter.loadedBitmaps, alarm, failReason, code)
    }
}
