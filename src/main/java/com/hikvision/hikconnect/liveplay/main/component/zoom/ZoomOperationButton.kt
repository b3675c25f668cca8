/*
 * Drives the zoom button in the main live-play operation bar. As its own ZoomControllerCallback it
 * refreshes the button when zoom starts or stops and when the fisheye index changes.
 * updateButtonState enables the ImageButton only in one-window mode and with suitable controller
 * state. A click logs an event, then either shows a toast while the controller reports playing or
 * steps the zoom level through 2x, 4x and 8x and back to 1x via zoomCenter. The controller is read
 * from the owning component on every call, so a null controller leaves the button disabled and
 * clicks inert.
 */
package com.hikvision.hikconnect.liveplay.main.component.zoom

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class ZoomOperationButton(private val component: Component) : OperationButton<View>(component),
  ZoomControllerCallback {

    init {
        // Registers this button for zoom notifications at construction, so the three notify
        // methods below can call refreshButtons.
        setControllerCallback(this)
    }

  override fun getOperationId(position: Int): Int {
    return R.id.main_live_zoom_operation_id
  }

  override fun notifyZoomStarted() {
      refreshButtons()
  }

  override fun notifyZoomStopped() {
      refreshButtons()
  }

  override fun notifyFisheyeIndex(position: Int) {
      refreshButtons()
  }

  override fun createButtonView(context: Context, position: Int): View {
      val imageView = ImageButton(context)
      imageView.setImageResource(R.drawable.zoom_button_selector)
      imageView.setBackgroundDrawable(null)
      return imageView
  }

  override fun updateButtonState(
    position: Int,
    view: View,
    info: LivePlayDeviceCameraInfo?,
    mode: WindowMode
  ) {
    val imageView: ImageButton = view as ImageButton
      // Enabled only when every check passes: camera info present, a ZoomController attached,
      // isRecording true, WindowMode.ONE and selectedIndex not 0; any one failing, for example
      // four-window mode, disables it.
      val zoomController = component.controller as ZoomController?
      imageView.isEnabled = when {
          (info == null || zoomController == null || !zoomController.isRecording || mode != WindowMode.ONE ||
                  zoomController.selectedIndex == 0) -> false
          else -> true
      }
  }

  override fun onButtonClick(position: Int, view: View, info: LivePlayDeviceCameraInfo?) {
      // log the zoom button click
      YsLog.log(AppBtnEvent(110020))
      // The cast needs the fragment to implement BaseContract.View; otherwise it throws
      // ClassCastException before the zoom logic runs.
      val activity = component.fragment as BaseContract.View
      val zoomController = component.controller as ZoomController?
      val isPlaying = zoomController?.isPlaying ?: false
      // A null controller counts as not playing, so it reaches the else branch, where let does
      // nothing.
      if (isPlaying) {
          activity.showToast(R.string.kNotSupportCaptureAndEnlargeAndFisheye)
      } else {
          zoomController?.let {
              // Cycles to the next level: 8 goes back to 1, [4,8) goes to 8, [2,4) goes to 4, and
              // anything else, below 2 or above 8, goes to 2; for example 1.0 -> 2, 3.0 -> 4, 8.0
              // -> 1.
              when {
                  (it.scale == 8.0f) -> it.zoomCenter(1.0f)
                  (it.scale < 8.0f && it.scale >= 4.0f) -> it.zoomCenter(8.0f)
                  (it.scale < 4.0f && it.scale >= 2.0f) -> it.zoomCenter(4.0f)
                  else -> it.zoomCenter(2.0f)
              }

          }
      }
  }

}
