/*
 * Shows a five-second countdown prompt when live play reaches a limit, then hands the decision
 * back to the LimitController. onShow stores a start time and starts a main-thread handler loop.
 * The loop reads that start time every second to redraw the prompt, and calls checkLimit once the
 * countdown runs out. The button reschedules the controller's message 1 instead. For devices
 * without battery keep-alive, it waits streamStopTime seconds. For battery devices, it waits until
 * shortly before keep-alive ends and also asks the device to delay sleep.
 */
package com.hikvision.hikconnect.liveplay.base.component.limit.view

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.limit.controller.LimitController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.sdk.data.device.W2sRepository
import java.lang.ref.WeakReference

open class LimitPlayView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView) {

    /**
     * Runs on the main looper; onHide clears its pending checks.
     */
    private val handler = InnerHandler(this)

    /**
     * Set by onShow and read by refreshLimitText as the base of the 5000 ms countdown.
     */
    private var startTimeMillis: Long = 0

    final override fun onShow() {
        super.onShow()
        startTimeMillis = SystemClock.elapsedRealtime()
        // Sent with no delay, so the prompt is filled in as soon as the view shows.
        handler.sendEmptyMessage(WHAT_CHECK_LIMIT)
    }

    final override fun onHide() {
        super.onHide()
        handler.removeMessages(WHAT_CHECK_LIMIT)
    }

    init {
        setContentView(R.layout.limit_play_view)

        findViewById<Button>(R.id.limit_button)?.setOnClickListener {
            val controller = getController() ?: return@setOnClickListener
            controller.component?.hideCamera(controller.cameraInfo)
            // Pending message 1 is cleared first, so the new delay below replaces the old one
            // rather than adding to it.
            controller.handler.removeMessages(1)
            val batteryKeepAlive =
                controller.cameraInfo?.deviceInfoEx?.statusInfo?.optionals?.batteryKeepAlive ?: 0
            if (batteryKeepAlive <= 0) {
                // If any condition fails, message 1 stays removed and nothing is rescheduled.
                if (controller.cameraInfo != null && controller.realPlayerManager != null
                    && LimitController.streamStopTime > 0
                ) {
                    if (controller.realPlayerManager!!.playType == 0) {
                        controller.startTime = SystemClock.elapsedRealtime()
                        // streamStopTime is in seconds; e.g. 300 fires message 1 after 300000 ms.
                        controller.handler.sendEmptyMessageDelayed(1, LimitController.streamStopTime * 1000L)
                    }
                }
                return@setOnClickListener
            }
            // 电池设备：通知设备延迟休眠，并在保活时间到期前再次检查
            controller.startTime = SystemClock.elapsedRealtime()
            // With batteryKeepAlive 60 the delay is (60 - 5) * 1000 = 55000 ms. With a value of 5
            // or less, the delay is zero or negative, which Handler treats as zero.
            controller.handler.sendEmptyMessageDelayed(
                1,
                (batteryKeepAlive - TIME_SPARE_SEC) * 1000L
            )
            // asyncRemote gets a null listener, so the request's outcome is not observed here.
            W2sRepository.setDelaySleep(
                controller.cameraInfo?.deviceInfo?.deviceVersion!!,
                controller.cameraInfo?.cameraInfoEx?.channelIndex!!
            )
                .asyncRemote(null)
        }
    }

    /**
     * Returns null when no controller is attached, and callers then do nothing.
     */
    protected fun getController(): LimitController? {
        return controller as LimitController?
    }

    /**
     * Holds the view only weakly, so queued messages do not keep it alive; once it is collected,
     * messages are dropped.
     */
    private class InnerHandler(playView: LimitPlayView) : Handler(Looper.getMainLooper()) {
        private var viewRef: WeakReference<LimitPlayView> = WeakReference(playView)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get() ?: return
            when (msg.what) {
                WHAT_CHECK_LIMIT -> {
                    refreshLimitText(view)
                    // The loop stops by itself once the view is no longer visible, even if onHide
                    // has not run.
                    if (view.visibility == View.VISIBLE) {
                        // 1s检查一次
                        sendEmptyMessageDelayed(WHAT_CHECK_LIMIT, 1000)
                    }
                }
            }
        }
    }

    companion object {

        private const val WHAT_CHECK_LIMIT = 1

        /**
         * Seconds taken off the keep-alive time so message 1 fires before the device sleeps.
         */
        private const val TIME_SPARE_SEC = 5

        private fun refreshLimitText(view: LimitPlayView) {
            val deviceInfo = view.deviceCameraInfo
            val lockedAsleep = (deviceInfo?.deviceInfoEx?.statusInfo?.optionals?.batteryKeepAlive ?: 0) > 0
            // 限制状态显示剩余时间
            val remain = 5000L - (SystemClock.elapsedRealtime() - view.startTimeMillis)
            // For example, 1200 ms after onShow, remain is 3800 and the prompt is still drawn.
            if (remain > 0) {
                if (lockedAsleep) {
                    view.findViewById<TextView>(R.id.limit_text)
                        ?.setText(R.string.sleep_mode)
                } else {
                    // 2700 ms rounds to 3; the limit in the prompt is streamStopTime in whole minutes,
                    // e.g. 300 gives 5.
                    val remainText = Math.round(remain / 1000f)
                    view.findViewById<TextView>(R.id.limit_text)?.text =
                        view.context.getString(R.string.limit_prompt, LimitController.streamStopTime.div(60).toString()) + "($remainText)"
                }
            } else {
                // Once the countdown has run out, this runs on every one-second tick while the
                // view stays visible.
                view.getController()?.checkLimit()
            }
        }
    }
}
