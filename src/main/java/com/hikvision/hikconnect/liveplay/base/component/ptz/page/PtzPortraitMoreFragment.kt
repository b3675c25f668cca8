/*
 * Builds the portrait "more" panel of PTZ controls inside a parent PtzFragment, from which it gets
 * the camera info and the controller. onViewCreated shows only the function rows that fit the
 * camera, restores the auto and tracking selection from controller state, sets up the speed bar
 * and wires the listeners. It also registers itself as a controller callback, so onPtzResult can
 * later update the auto button. The focus, zoom, iris and speed buttons share one
 * PtzAbilityLayout, reconfigured on each selection, and every view is reached through
 * findCachedView, whose cache onDestroyView empties along with the tracking prompt.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.FunctionCallback
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzController
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.IndexProgressBar
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.PtzAbilityLayout
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.TrackingPrompt
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils

class PtzPortraitMoreFragment : BaseFragment(), View.OnClickListener, PtzControllerCallback,
    PtzAbilityLayout.OnAbilityClickListener {

    /**
     * Popup created after layout when tracking is supported and the global tip flag is set; held
     * here so onDestroyView can dismiss it.
     */
    private var trackingPrompt: TrackingPrompt? = null
    /**
     * View id to view lookups, created lazily by findCachedView and emptied by clearViewCache;
     * entries belong to the current view hierarchy only, so they must not outlive onDestroyView.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * Only command 20 is handled: a result of 100 selects the auto button and any other result
     * unselects it. When the fragment has no view, findCachedView returns null and the safe call
     * skips the update.
     */
    override fun onPtzResult(cmd: Int, result: Int) {
        if (cmd == 20) {
            findCachedView<ImageButton>(R.id.ptz_auto)?.isSelected = (result == 100)
        }
    }

    /**
     * Both helpers cast parentFragment to PtzFragment; with no parent they return null, and every
     * caller falls back through safe calls or defaults.
     */
    private fun getCameraInfo(): LivePlayDeviceCameraInfo? {
        return (parentFragment as PtzFragment?)?.getCameraInfo()
    }

    private fun getController(): PtzController? {
        return (parentFragment as PtzFragment?)?.controller as PtzController?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment framework attaches the returned root itself.
        return inflater.inflate(R.layout.ptz_portrait_more_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment as PtzFragment?)?.addCallback(this)
        // Auto and aperture rows appear only for local cameras, while zoom, focus and tracking
        // follow the camera's support flags; with null camera info every "== true" test fails, so
        // all five rows are hidden.
        findCachedView<FrameLayout>(R.id.ptz_auto_layout)!!.visibility =
            if (getCameraInfo()?.isLocal == true){
                View.VISIBLE
            } else {
                View.GONE
            }

        findCachedView<FrameLayout>(R.id.ptz_focal_length_layout)!!.visibility =
            if (getCameraInfo()?.isSupportPtzZoom() == true){
                View.VISIBLE
            } else {
                View.GONE
            }

        findCachedView<FrameLayout>(R.id.ptz_focus_layout)!!.visibility =
            if (getCameraInfo()?.isSupportPtzFocus() == true){
                View.VISIBLE
            } else {
                View.GONE
            }

        findCachedView<FrameLayout>(R.id.ptz_aperture_layout)!!.visibility =
            if (getCameraInfo()?.isLocal == true){
                View.VISIBLE
            } else {
                View.GONE
            }

        findCachedView<FrameLayout>(R.id.ptz_tracking_layout)!!.visibility =
            if (getCameraInfo()?.isSupportTracking() == true){
                View.VISIBLE
            } else {
                View.GONE
            }
        // A known, non-local camera with no zoom, focus or tracking support gets no function row
        // at all; the ability layout is instead shown from the start as a rotation speed bar,
        // leaving speed as the only control.
        if (getCameraInfo() != null && !getCameraInfo()!!.isLocal &&
            !getCameraInfo()!!.isSupportPtzZoom() &&
            !getCameraInfo()!!.isSupportPtzFocus() &&
            (getCameraInfo() == null || !getCameraInfo()!!.isSupportTracking())
        ) {
            findCachedView<LinearLayout>(R.id.ptz_more_function_layout)!!.visibility = View.GONE
            findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility = View.VISIBLE
            findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setTitleName(R.string.ptz_rotation_speed)
            findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setShowSpeedBar(true)
        }

        // Selection comes from the controller, so reopening the panel shows the current auto scan
        // and tracking state; without a controller both read false.
        findCachedView<ImageButton>(R.id.ptz_auto)!!.isSelected =
            getController()?.autoScanning ?: false
        findCachedView<ImageButton>(R.id.ptz_tracking)!!.isSelected =
            getController()?.isTrackingEnabled ?: false
        // The bar starts at the controller's speed, or at 5 when there is no controller; tapping a
        // site writes it back through setPtzSpeed.
        findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.getIndexProgressBar()
            .setCurrentSite(
                getController()?.getPtzSpeed() ?: 5
            )
        findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.getIndexProgressBar()
            .setOnGetSiteClickListener(
                object : IndexProgressBar.OnGetSiteClickListener {
                    override fun onSiteClick(currentSite: Int) {
                        getController()?.setPtzSpeed(currentSite)
                    }
                })

        // This fragment handles every button in onClick and each ability press in onAbilityClick.
        findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setOnAbilityClickListener(this)
        findCachedView<ImageButton>(R.id.ptz_auto)!!.setOnClickListener(this)
        findCachedView<ImageButton>(R.id.ptz_focal_length)!!.setOnClickListener(this)
        findCachedView<ImageButton>(R.id.ptz_focus)!!.setOnClickListener(this)
        findCachedView<ImageButton>(R.id.ptz_aperture)!!.setOnClickListener(this)
        findCachedView<ImageButton>(R.id.ptz_speed)!!.setOnClickListener(this)
        findCachedView<ImageButton>(R.id.ptz_tracking)!!.setOnClickListener(this)

        // The prompt is placed inside post because the button's screen location and size are only
        // valid once it has been laid out.
        if (getCameraInfo() != null &&
            getCameraInfo()!!.isSupportTracking() &&
            CommonVariables.showTrackingTip.get()!!
        ) {
            // 开启云台跟踪提示
            findCachedView<ImageButton>(R.id.ptz_tracking)!!.post(Runnable {
                val location = IntArray(2)
                findCachedView<ImageButton>(R.id.ptz_tracking)!!.getLocationOnScreen(location)
                // spacing is the gap between the button's right edge and the screen's right edge:
                // on a 1080 px screen with the button at x = 900 and 120 px wide, spacing = 1080 -
                // 900 - 120 = 60, and with RIGHT gravity the prompt's right edge lines up with the
                // button's.
                val spacing = (context!!.resources.displayMetrics.widthPixels
                        - location[0] - findCachedView<ImageButton>(R.id.ptz_tracking)!!.width)
                // top puts the prompt 5 dp below the button's bottom edge, e.g. y = 400 and height
                // 120 give 520 plus 5 dp in pixels.
                val top = location[1] + findCachedView<ImageButton>(R.id.ptz_tracking)!!.height + Utils.dpToPx(
                    context!!, 5f
                )
                trackingPrompt = TrackingPrompt(
                    context!!, childFragmentManager,
                    false
                )
                trackingPrompt?.showAtLocation(
                    findCachedView<ImageButton>(R.id.ptz_tracking),
                    Gravity.RIGHT or Gravity.TOP,
                    spacing,
                    top
                )
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popup is dismissed and dropped so it does not stay attached to the destroyed view,
        // and the cache is cleared so a recreated view never gets stale views.
        trackingPrompt?.dismiss()
        trackingPrompt = null
        clearViewCache()
    }

    /**
     * Focus, zoom, iris and speed toggle: a selected button is unselected and the shared layout
     * hidden; otherwise it becomes the only selected one of the four and the layout takes its
     * icons, command pair and title. Auto and tracking hide the layout and unselect all four.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ptz_auto -> {
                findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility = View.GONE
                findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected = false
                findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected = false
                findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected = false
                findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected = false
                // Asks for the opposite of the current autoScanning state, and nothing is sent
                // without a controller. The auto button's selection is not set here; onPtzResult
                // sets it when command 20 reports back.
                getController()?.setAutoTrack(
                    !(getController() != null && getController()!!.autoScanning)
                )
            }
            R.id.ptz_focus -> {
                if (findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected) {
                    findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected = false
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.GONE
                } else {
                    findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected = true
                    findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected = false
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.VISIBLE
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setShowSpeedBar(
                        false
                    )
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setAddIcon(R.drawable.ptz_focal_b_selector)
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setMinusIcon(R.drawable.ptz_focal_s_selector)
                    // The layout reports one of these two commands through onAbilityClick when its
                    // add or minus control is pressed.
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setCommand(
                        14,
                        15
                    )
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setTitleName(R.string.kPtzFocus)
                }
            }
            R.id.ptz_focal_length -> {
                if (findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected) {
                    findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected = false
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.GONE
                } else {
                    findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected = true
                    findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected = false
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.VISIBLE
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setShowSpeedBar(
                        false
                    )
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setAddIcon(R.drawable.ptz_focal_length_s_selector)
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setMinusIcon(R.drawable.ptz_focal_length_b_selector)
                    // Same pattern as focus, with the zoom icons and the command pair 9 and 10.
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setCommand(
                        9,
                        10
                    )
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setTitleName(R.string.kPtzZoom)
                }
            }
            R.id.ptz_aperture -> {
                if (findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected) {
                    findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected = false
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.GONE
                } else {
                    findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected = true
                    findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected = false
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.VISIBLE
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setShowSpeedBar(
                        false
                    )
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setAddIcon(R.drawable.ptz_aperture_b_selector)
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setMinusIcon(R.drawable.ptz_aperture_s_selector)
                    // Iris mode uses the command pair 16 and 17.
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setCommand(
                        16,
                        17
                    )
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setTitleName(R.string.kPtzIris)
                }
            }
            R.id.ptz_speed -> {
                if (findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected) {
                    findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected = false
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.GONE
                } else {
                    findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected = false
                    findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected = true
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility =
                        View.VISIBLE
                    // Speed mode only switches the layout to the speed bar and retitles it; the
                    // command pair from an earlier mode stays as set, and the site listener wired
                    // in onViewCreated handles taps.
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setShowSpeedBar(true)
                    findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.setTitleName(R.string.ptz_rotation_speed)
                }
            }
            R.id.ptz_tracking -> {
                findCachedView<PtzAbilityLayout>(R.id.ptz_ability_layout)!!.visibility = View.GONE
                findCachedView<ImageButton>(R.id.ptz_focus)!!.isSelected = false
                findCachedView<ImageButton>(R.id.ptz_focal_length)!!.isSelected = false
                findCachedView<ImageButton>(R.id.ptz_aperture)!!.isSelected = false
                findCachedView<ImageButton>(R.id.ptz_speed)!!.isSelected = false
                // enable is worked out before the request and captured, so onStart marks the
                // button with the requested state as soon as the controller starts the switch
                // rather than from a later result.
                val enable = !(getController() != null && getController()!!.isTrackingEnabled)
                getController()?.setTrackingSwitch(enable, object : FunctionCallback<Void> {
                    override fun onStart() {
                        findCachedView<ImageButton>(R.id.ptz_tracking)!!.isSelected = enable
                    }
                })
            }
        }
    }

    override fun onAbilityClick(cmd: Int, isUp: Boolean) {
        // Passes the command and whether this is the release (isUp) straight to the controller;
        // the third argument is always true from this panel.
        getController()?.sendPtzCommand(cmd, isUp, true)
    }

    // Looks a view up once and keeps it (or a missed lookup) in the cache
    @Suppress("UNCHECKED_CAST")
    fun <V : View?> findCachedView(viewId: Int): V? {
        // The map is created on first use and reused until the fragment is gone.
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews!!.get(viewId)
        // A null entry, whether absent or stored after a failed lookup, triggers a fresh
        // findViewById, so an id that is not in the layout is searched again on every call.
        if (view == null) {
            // With no fragment view, before onCreateView or after destruction, null is returned
            // and nothing is cached.
            val rootView = getView() ?: return null
            view = rootView.findViewById(viewId)
            cachedViews!!.put(viewId, view)
        }
        // Unchecked cast: the caller's type argument must match the view's real class, or a
        // ClassCastException is raised where the caller uses the result.
        return view as V?
    }

    /**
     * Overrides the base fragment's hook; it only empties the map, which stays allocated for the
     * next view.
     */
    override fun clearViewCache() {
        cachedViews?.clear()
    }
}
