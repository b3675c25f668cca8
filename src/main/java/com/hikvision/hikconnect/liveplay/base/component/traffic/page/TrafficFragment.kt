/*
 * Runs a once-a-second traffic sampler on the main thread while the fragment is started, and shows
 * the result through showTraffic. A weakly held Handler reposts message 1 every 1000 ms between
 * onStart and onStop. Each tick diffs every TrafficController's cumulative stream flow against its
 * lastFlow, passes positive gaps to TrafficStatisticsBusiness, adds them to the component's
 * running total and turns the tick's sum into a speed.
 */
package com.hikvision.hikconnect.liveplay.base.component.traffic.page

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import androidx.annotation.MainThread
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.component.traffic.TrafficComponent
import com.hikvision.hikconnect.liveplay.base.component.traffic.controller.TrafficController
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.elvoro.iVMS.business.trafficStatistics.TrafficStatisticsBusiness
import com.ys.ezplayer.realplay.RealPlayerManager
import java.lang.ref.WeakReference
import java.util.HashMap

abstract class TrafficFragment : ComponentFragment() {

    private class InnerHandler(fragment: TrafficFragment) :
        Handler(Looper.getMainLooper()) {

        /**
         * The reference is weak so that a pending delayed message does not keep a finished
         * fragment alive; once the fragment is collected, nothing is posted and the loop ends.
         */
        private var fragmentRef: WeakReference<TrafficFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val trafficFragment: TrafficFragment = fragmentRef.get() ?: return
            when (msg.what) {
                1 -> {
                    updateTrafficStats(trafficFragment)
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }

    }


    private val trafficHandler: InnerHandler = InnerHandler(this)

    override fun onStart() {
        super.onStart()
        trafficHandler.sendEmptyMessage(1)
    }

    override fun onStop() {
        super.onStop()
        // Removing the pending tick ends the loop, since only handleMessage reposts it.
        trafficHandler.removeMessages(1)
    }

    companion object {
        fun updateTrafficStats(fragment: TrafficFragment) {
            var speedKBps = 0f
            var totalTraffic: Long = 0

            val trafficComponent: TrafficComponent? =
                fragment.pageComponent as TrafficComponent?
            if (trafficComponent != null) {
                if (trafficComponent.lastSampleTime == 0L) {
                    trafficComponent.lastSampleTime = SystemClock.elapsedRealtime()
                } else {
                    val currentTime = SystemClock.elapsedRealtime()
                    val timeDelta = currentTime - trafficComponent.lastSampleTime
                    trafficComponent.lastSampleTime = currentTime
                    var totalFlow: Long = 0

                    for (controller in trafficComponent.getControllers<TrafficController>()) {
                        val trafficController = controller as TrafficController
                        var newFlow: Long = 0
                        // Controllers that are not playing (isRecording reads the play state) read
                        // as zero flow, which also sets lastFlow to zero.
                        if (trafficController.isRecording) {
                            val playerManager: RealPlayerManager? =
                                trafficController.realPlayerManager
                            if (playerManager != null) {
                                newFlow = playerManager.streamFlow
                            }
                        }

                        // The gap is clamped at zero, so a reading below lastFlow adds no traffic:
                        // lastFlow 5000 and newFlow 3000 give gap 0, and lastFlow becomes 3000.
                        val gap: Long = Math.max(0, newFlow - trafficController.lastFlow)
                        trafficController.lastFlow = newFlow
                        if (gap > 0) {
                            // The second argument is true when NetworkManager does not report a
                            // mobile network.
                            TrafficStatisticsBusiness.getInstance().addTraffic(
                                gap,
                                !NetworkManager.getInstance().isMobile()
                            )
                        }
                        totalFlow += gap
                    }

                    // The speed below divides integers before converting to float: 307200 bytes
                    // over 1500 ms gives 307200*1000/1500 = 204800, then /1024 = 200.00 k/s.
                    trafficComponent.totalTraffic += totalFlow
                    // bytes per millisecond converted to KB per second
                    speedKBps = (totalFlow * 1000L / timeDelta).toFloat() / 1024.0f
                }
            }

            // The component is read again outside the sampling branch, so the total still shows on
            // the first tick, when the speed is zero.
            val trafficComponent2: TrafficComponent? =
                fragment.pageComponent as TrafficComponent?
            if (trafficComponent2 != null) {
                totalTraffic = trafficComponent2.totalTraffic
            }

            var totalTrafficStr: String
            // 1073741824 and 1048576 are 2^30 and 2^20, so 1572864 bytes shows as 1.50 MB, and
            // totals from 2^30 up switch to GB.
            if (totalTraffic >= 1073741824L) {
                totalTrafficStr = String.format(
                    "%.2f GB",
                    totalTraffic.toDouble() / 1073741824.0
                )
            } else {
                totalTrafficStr =
                    String.format("%.2f MB ", totalTraffic.toDouble() / 1048576.0)
            }

            val speedStr = String.format("%.2f k/s", speedKBps)
            fragment.showTraffic(speedStr, totalTrafficStr)
        }
    }

    @MainThread
    abstract fun showTraffic(speedStr: String, totalTrafficStr: String)

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks the id up under the fragment's current view and stores the result. A stored null is
     * looked up again on the next call, and with no fragment view the method returns null and
     * stores nothing.
     */
    override fun getCachedView(viewId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        var v = cache[viewId]
        if (v == null) {
            val fragmentView = view
            if (fragmentView != null) {
                v = fragmentView.findViewById(viewId)
                cache[viewId] = v
            }
        }
        return v
    }

    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Clearing here drops references into the destroyed view hierarchy, so a recreated view never
     * gets stale views from the cache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
