/*
 * Limits live viewing time: a successful play posts delayed message 1 on a main-looper handler,
 * and when it fires at play type 0 it calls onStreamTimeout to show the camera view. Stopping play
 * cancels the timer, and a controller that takes over through onAttached carries on from the time
 * already elapsed.
 */
package com.hikvision.hikconnect.liveplay.base.component.limit.controller

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.sdk.main.AppManager
import java.lang.ref.WeakReference

open class LimitController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {

  companion object {
    /**
     * Read from the server config once, on first use; falls back to 300 seconds when that value is
     * unavailable.
     */
    private val lazyStreamStopTime: Lazy<Int> = lazy {
      AppManager.getInstance().getServerInfo()?.getConfigExt()?.streamStopTime ?: 300
    }
    internal val streamStopTime: Int
      get() {
        return lazyStreamStopTime.value
      }
  }

  var startTime: Long = 0

  /**
   * Milliseconds already played before this controller took over; set in onAttached and subtracted
   * when the timer is reposted.
   */
  private var timeOffset: Long = 0

  val handler: InnerHandler = InnerHandler(this@LimitController)

  final override fun onPlayStart() {
    super.onPlayStart()

    // keepAlive is in seconds. For example, 30 posts the timeout at 25 000 ms, five seconds early;
    // zero or less falls back to the server stop time instead.
    val keepAlive = cameraInfo?.deviceInfoEx?.statusInfo?.optionals?.batteryKeepAlive ?: 0
    setCallback(object : LivePlayControllerCallback {
      override fun onPlaySuccess() {
        // Drops any pending timeout, so a repeated success restarts the count instead of stacking
        // messages.
        handler.removeMessages(1)

        if (keepAlive <= 0) {
          if (cameraInfo != null && realPlayerManager != null && streamStopTime > 0 && realPlayerManager!!.getPlayType() == 0) {
            startTime = SystemClock.elapsedRealtime()
            handler.sendEmptyMessageDelayed(1, streamStopTime * 1000L)
          }
        } else {
          startTime = SystemClock.elapsedRealtime()
          //提前5秒触发
          handler.sendEmptyMessageDelayed(1, (keepAlive - 5) * 1000L)
        }
      }

      override fun onPlayStop() {
        startTime = 0
        handler.removeMessages(1)
        component?.hideCamera(cameraInfo)
      }
    })

    //恢复计时，扣除接管前已经过去的时间
    if (isRecording) {
      handler.removeMessages(1)

      if (keepAlive <= 0) {
        if (cameraInfo != null && realPlayerManager != null && streamStopTime > 0 && realPlayerManager!!.getPlayType() == 0) {
          // Example: with a 300 s limit and a 120 000 ms offset, the timer resumes at 180 000 ms.
          handler.sendEmptyMessageDelayed(1, streamStopTime * 1000L - timeOffset)
        }

      } else {
        handler.sendEmptyMessageDelayed(1, (keepAlive - 5) * 1000L - timeOffset)
      }
    }
  }

  final override fun clearCallback() {
    super.clearCallback()
    handler.removeMessages(1)
  }

  fun checkLimit() {
    livePlayController.startPlay()
  }

  /**
   * 取流超时
   */
  protected open fun onStreamTimeout() {
    component?.showCamera(cameraInfo)
  }

  final override fun onAttached(controller: ComponentController) {
    super.onAttached(controller)
    controller as LimitController
    val startTime = controller.startTime
    // A start time of zero means the previous controller was not timing, so nothing is inherited.
    if (startTime > 0) {
      this@LimitController.startTime = startTime
      this@LimitController.timeOffset = SystemClock.elapsedRealtime() - controller.startTime
    }
  }

  final override fun handleMessage(what: Int, msg: Message): Boolean {
    return false
  }

  /**
   * Holds the controller weakly so a pending delayed message does not keep it alive; once the
   * reference is cleared, the message does nothing.
   */
  class InnerHandler(controller: LimitController) : Handler(Looper.getMainLooper()) {
    private val controllerRef = WeakReference(controller)

    override fun handleMessage(msg: Message) {
      val controller = controllerRef.get()
      when (msg.what) {
        1 -> if (controller != null) {
          if (controller.realPlayerManager != null && controller.realPlayerManager!!.getPlayType() == 0) {
            controller.onStreamTimeout()
          }
        }
      }
    }
  }
}
