/*
 * Hosts one non-draggable play window for segment playback of a device whose serial comes from the
 * fragment arguments. onViewCreated looks up the device and sizes the window to a 16:9 frame plus
 * a margin. It then sets up the orientation listener, component manager, layout manager and
 * adapter. updateMessageSource and onStart both schedule resumeStoppedViews on the main thread
 * after 100 ms, which restarts child play views whose controller is stopped. Configuration changes
 * and back presses switch between a full-screen landscape layout and the fixed-height portrait
 * one.
 */
package com.hikvision.hikconnect.playback.segment.page

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager

class SegmentPlaybackFragment : PlayFragment() {

    override fun getLayoutManager() = getPlayLayout().layoutManager as SegmentPlaybackLayoutManager

    override fun getPlayLayout(): PlayLayout {
        return requireView().findViewById<PlayLayout>(R.id.play_layout)
    }

    var playHeight = 0
    var deviceInfo: DeviceInfoExt? = null

    private lateinit var orientationListener: OrientationEventListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.segment_playback_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deviceSerial = arguments?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        if (!deviceSerial.isNullOrEmpty()) {
            // The device is looked up only when a non-empty serial was passed; otherwise
            // deviceInfo stays null.
            deviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        }
        // Integer division applies here. A 1080 px wide screen gives 1080*9/16 = 607 px, plus 13.5
        // dp converted to pixels.
        playHeight = resources.displayMetrics.widthPixels * 9 / 16 + Utils.dpToPx(context, 13.5F)
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(rotation: Int) {
                // Readings outside 10..350 count as upright (1). These are 351..359, 0..9, and
                // also -1 for an unknown reading. Readings within 9 degrees of 90 or 270 count as
                // sideways (2), and everything else is 0. For example, 85 gives 2 and 45 gives 0.
                val orientation: Int = if (rotation !in 10..350) {
                    1
                }  else if (rotation in 81..99 || rotation in 261..279) {
                    2
                } else {
                    0
                }

                // An upright device while the activity is pinned to portrait hands rotation back
                // to the sensor.
                if (orientation == 1 && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    return
                }
                // Only a sideways device while pinned to sensor landscape gets past this check,
                // and that lock is released too. Every other combination leaves the requested
                // orientation unchanged.
                if (orientation != 2 || activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    return
                }
                activity?.requestedOrientation =ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
        // The listener runs only when landscape is not locked and the sensor can report
        // orientation. onDestroyView disables it again.
        if (!isLandscapeLocked() && orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        } else {
            orientationListener.disable()
        }

        componentManager = SegmentPlaybackComponentManager(this)
        initPlayLayout(
            SegmentPlaybackLayoutManager(context!!),
            SegmentPlaybackAdapter(context!!)
        )
        playAdapter.selectSource(null)
        // Dragging is turned off, and the window keeps the computed portrait height until
        // onConfigurationChanged changes it.
        getPlayLayout().canDragChild = false
        getPlayLayout().layoutParams.height = playHeight

    }


    private val handler = Handler(Looper.getMainLooper())
    /**
     * The source is replaced, and true returned, only when it differs by equals from the current
     * first source. With refresh set, stopped views are restarted after a 100 ms delay on the main
     * thread.
     */
    fun updateMessageSource(source: MessagePlaySource, refresh: Boolean): Boolean {
        if (playAdapter.sources.firstOrNull() != source) {
            playAdapter.updateSource(source)
            if (refresh) {
                handler.postDelayed({ resumeStoppedViews() }, 100)
            }
            return true
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        // Each start schedules the same delayed restart, so views left in STOP resume when the
        // fragment starts again.
        handler.postDelayed({ resumeStoppedViews() }, 100)
    }

    fun resumeStoppedViews() {
        // The delayed callback can run after the fragment is detached. getPlayLayout relies on
        // requireView, so the method returns early when the fragment is not added.
        if (!isAdded) {
            return
        }
        for (index in 0 until getPlayLayout().childCount) {
            val child = getPlayLayout().getChildAt(index)
            if (child is PlayView) {
                // Only controllers in STOP are restarted; any other status or a null controller is
                // left alone.
                child.playController?.takeIf {
                    it.playStatus == PlayStatus.STOP
                }?.setPlaying(true)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        orientationListener.disable()
    }

    /**
     * Landscape removes the 44 dp top margin and fills the parent. Portrait restores the margin
     * and the playHeight computed in onViewCreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        (getPlayLayout().layoutParams as MarginLayoutParams?)?.topMargin =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                0
            } else {
                Utils.dpToPx(context, 44f)
            }
        getPlayLayout().layoutParams.height =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LayoutParams.MATCH_PARENT
            } else {
                playHeight
            }
    }

    override fun onBackPressed(): Boolean {
        // While landscape is locked, the base handler runs directly. Otherwise a back press in
        // landscape only requests portrait and returns false without calling the base handler.
        if (isLandscapeLocked()) {

        } else {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                return false
            }
        }
        return super.onBackPressed()
    }
}
