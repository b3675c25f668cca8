/*
 * Builds a single-window live view from the fragment arguments. newInstance stores one camera pair
 * and a height-to-width ratio, and onViewCreated reads them back after the base view exists. The
 * component manager, layout manager and adapter are set up before the camera list is handed over.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.page.LivePlayAdapter
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowModeLayoutManager
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

/**
 * Live view of one camera on the whole screen. The screen button leaves fullscreen.
 */
class FullscreenLivePlayFragment : LivePlayFragment() {

    /**
     * Argument keys shared by newInstance and onViewCreated; both sides must use the same strings.
     */
    companion object {
        private const val EXTRA_DEVICE_CAMERA = "deviceCameras"
        private const val EXTRA_RATIO = "liveRatio"

        /**
         * @param ratio height / width of the play window; 0 keeps the layout's own ratio
         */
        fun newInstance(deviceCameraPair: SimpleDeviceCameraPair, ratio: Float): FullscreenLivePlayFragment {
            val fragment = FullscreenLivePlayFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(EXTRA_DEVICE_CAMERA, deviceCameraPair)
                putFloat(EXTRA_RATIO, ratio)
            }
            return fragment
        }
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View? {
        return inflater.inflate(R.layout.fullscreen_live_play_fragment, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before initViews and setCameraPairs run, so those calls see the fullscreen
        // component set.
        componentManager = FullscreenComponentManager(this)
        val layoutManager = WindowModeLayoutManager(requireContext())
        initViews(layoutManager, LivePlayAdapter(requireContext()))
        // A missing argument bundle or key reads as 0, the same as asking for the layout's own
        // ratio.
        val ratio = arguments?.getFloat(EXTRA_RATIO, 0f) ?: 0f
        // Only a positive ratio overrides the layout, e.g. 0.5625 gives a 16:9 cell; 0 or a
        // negative value is ignored.
        if (ratio > 0) {
            layoutManager.customRatio = ratio
        }
        // Wrapped in a one-item list because the base fragment takes a list; with no pair stored,
        // no camera is set.
        arguments?.getParcelable<SimpleDeviceCameraPair>(EXTRA_DEVICE_CAMERA)?.let {
            setCameraPairs(listOf(it))
        }
        view.findViewById<View>(R.id.screen_button)?.setOnClickListener {
            activity?.finish()
        }
    }
}
