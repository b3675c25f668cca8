/*
 * Shows the recent-live recovery page locked to portrait. Its view is created in portrait, and
 * sensor-driven rotation is restored once the view is destroyed. When the dialog is dismissed with
 * recovered cameras, the page sizes the parent LivePlayFragment's window grid to fit them. If that
 * leaves a single window, it turns playback on after a short delay. Views are looked up through a
 * per-fragment id cache that is emptied on destroy.
 */
package com.hikvision.hikconnect.liveplay.main.component.recovery.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.base.component.recovery.page.RecoveryRecentLiveFragment
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowMode

class MainRecoveryRecentLiveFragment : RecoveryRecentLiveFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The orientation is requested before super inflates the layout.
        this.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Gives orientation control back to the sensor so the rest of the live screen can rotate
        // again.
        this.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        clearViewCache()
    }

    override fun dismissDialog() {
        super.dismissDialog()
        // An empty list leaves the parent's window mode untouched. For example, 7 cameras falls in
        // 5..9 and gives NINE, 1 camera gives ONE, and 20 cameras gives SIXTEEN.
        if (cameraList.isNotEmpty()) {
            // smallest grid that holds all recovered cameras
            val mode = when (cameraList.size) {
                in 13..Int.MAX_VALUE -> WindowMode.SIXTEEN
                in 10..12 -> WindowMode.TWELVE
                in 5..9 -> WindowMode.NINE
                in 2..4 -> WindowMode.FOUR
                else -> WindowMode.ONE
            }
            (this.parentFragment as LivePlayFragment?)?.windowMode = mode

            // The mode is read back from the parent rather than taken from the local value, and
            // nothing happens without a parent. Playback is switched on 100 ms later through the
            // handler, and only in single-window mode.
            if ((this.parentFragment as LivePlayFragment?)?.windowMode == WindowMode.ONE) {
                handler.postDelayed({
                    (this.parentFragment as LivePlayFragment?)?.let { it.setPlaybackActive(true) }
                }, 100)
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Same lazy cache as the record page: a miss or stored null searches this.view, and null is
     * returned uncached when there is no view.
     */
    override fun getViewById(index: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(index)
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(index)
            viewCache?.put(index, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
