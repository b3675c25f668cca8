/*
 * A fragment that, while started, samples stream traffic once per second on the main thread.
 * onStart posts the first update and onStop removes any pending one. Each handled message runs
 * updateTraffic and schedules the next tick 1000 ms later. updateTraffic reads each attached
 * player's byte counter and adds its growth since the last tick to the component total and to the
 * traffic statistics. It then derives a KB/s rate from the elapsed time.
 */
package com.hikvision.hikconnect.playui.base.component.traffic.page

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.component.traffic.TrafficComponent
import com.hikvision.hikconnect.playui.base.component.traffic.controller.TrafficController
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.elvoro.iVMS.business.trafficStatistics.TrafficStatisticsBusiness
import java.lang.ref.WeakReference

/**
 * @ClassName: TrafficFragment
 * @Description: 显示流量统计的窗口类
 */
abstract class TrafficFragment : ComponentFragment() {

    /**
     * UI刷新
     */
    private val trafficHandler = InnerHandler(this)


    override fun onStart() {
        super.onStart()
        trafficHandler.sendEmptyMessage(MSG_UPDATE)
    }

    override fun onStop() {
        super.onStop()
        // Each message posts the next one, so without this the loop would keep running after the
        // fragment stops.
        trafficHandler.removeMessages(MSG_UPDATE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val MSG_UPDATE = 1

        internal fun updateTraffic(fragment: TrafficFragment) {
            var total: Long
            var rate: Float
            val component = fragment.getPageComponent() as TrafficComponent?
            if (component != null) {
                // The first tick only records the time and reports a zero rate. This gives the
                // first interval a known start.
                if (component.lastSampleTime == 0L) {
                    component.lastSampleTime = SystemClock.elapsedRealtime()
                    rate = 0f
                } else {
                    val now = SystemClock.elapsedRealtime()
                    val interval = now - component.lastSampleTime
                    component.lastSampleTime = now
                    var delta = 0L
                    val controllers = component.controllerMap.entries
                    val aliveControllers = ArrayList<TrafficController>()
                    for ((key, value) in controllers) {
                        // Only controllers whose key view is attached to a window are counted.
                        // Detached ones keep their lastBytes unchanged.
                        if (key.isAttachedToWindow) {
                            aliveControllers.add(value as TrafficController)
                        }
                    }
                    for (controller in aliveControllers) {
                        // A controller that is not playing reads as 0, which resets lastBytes to
                        // 0. When playback resumes, its whole streamFlow value counts as new
                        // traffic.
                        val curTotal = if (controller.isPlaying) controller.playController.streamFlow else 0L
                        // Clamped at 0 so a counter that goes backwards adds nothing. For example,
                        // lastBytes 5000 and curTotal 3000 give a diff of 0, and lastBytes becomes
                        // 3000.
                        val diff = 0L.coerceAtLeast(curTotal - controller.lastBytes)
                        controller.lastBytes = curTotal
                        if (diff > 0) {
                            // The second argument is true when NetworkManager does not report a
                            // mobile connection.
                            TrafficStatisticsBusiness.getInstance().addTraffic(diff, !NetworkManager.getInstance().isMobile())
                        }
                        delta += diff
                    }
                    component.totalBytes += delta
                    // Computes bytes per second, then divides by 1024 to get KB/s. Integer
                    // division truncates before the float conversion. For example, a delta of
                    // 51200 over 1000 ms gives 51200, then 50.0.
                    rate = (delta * 1000 / interval).toFloat() / 1024f
                }
            } else {
                rate = 0f
            }

            val statistics = fragment.getPageComponent() as TrafficComponent?
            if (statistics != null) {
                total = statistics.totalBytes
            } else {
                total = 0
            }
            // 总流量文本，目前未显示
            if (total >= (1L shl 30)) {
                String.format("%.2f GB", total.toDouble() / (1L shl 30))
            } else {
                String.format("%.2f MB ", total.toDouble() / (1L shl 20))
            }
            // 速度文本，目前未显示
            String.format("%.2f k/s", rate)
        }
    }

    /**
     * 更新Handler
     */
    private class InnerHandler(fragment: TrafficFragment) : Handler(Looper.getMainLooper()) {
        private val fragmentRef: WeakReference<TrafficFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            // The weak reference lets the fragment be collected. Once it is, the message is
            // dropped and the loop ends.
            val fragment = fragmentRef.get() ?: return
            if (msg.what == MSG_UPDATE) {
                updateTraffic(fragment)
                // 1000 ms 刷新一次数据
                sendEmptyMessageDelayed(MSG_UPDATE, 1000)
            }
        }
    }
}
