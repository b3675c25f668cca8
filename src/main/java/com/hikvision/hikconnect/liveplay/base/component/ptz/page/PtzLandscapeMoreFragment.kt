/*
 * Shows the landscape "more" panel of PTZ controls inside a parent PtzFragment, which supplies the
 * camera info and the PTZ controller and receives this fragment as a result callback. The buttons
 * shown depend on the camera's abilities. Auto scan and tracking are toggled directly through the
 * controller. Focus, zoom, iris and speed instead swap the button row for a shared ability layout.
 * That layout is hidden again by message 1 on a main-looper handler, normally 3000 ms after it
 * opens. The speed bar, onClick, onAbilityClick and hideAbilityPanel all schedule or cancel that
 * same message, and autoHideDisabled stops the speed bar from rescheduling it.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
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
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.NewIndexProgressBar
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.PtzAbilityLandscapeLayout
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.TrackingPrompt
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils
import java.lang.ref.WeakReference

/**
 * Acts as click listener for its own buttons, as the PTZ result callback registered with the
 * parent, and as the listener for presses inside the ability layout.
 */
class PtzLandscapeMoreFragment : BaseFragment(), View.OnClickListener, PtzControllerCallback,
    PtzAbilityLandscapeLayout.OnAbilityClickListener {

    /**
     * Every hide timer uses message what 1 on this handler, so removeMessages(1) cancels any
     * pending hide from any caller.
     */
    private val handler = InnerHandler(this)

    /** 是否禁止自动隐藏控制面板 */
    private var autoHideDisabled = false

    /**
     * Created only in the delayed post inside onViewCreated and dismissed in onDestroyView.
     */
    private var trackingPrompt: TrackingPrompt? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ptz_landscape_more_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (parentFragment as PtzFragment?)?.addCallback(this)
        // When cameraInfo() is null, every optional button container is hidden, because each check
        // compares against true.
        requireView().findViewById<FrameLayout>(R.id.ptz_auto_layout)
            .visibility = if (cameraInfo()?.isLocal == true) View.VISIBLE else View.GONE
        requireView().findViewById<FrameLayout>(R.id.ptz_focal_length_layout)
            .visibility = if (cameraInfo()?.isSupportPtzZoom() == true) View.VISIBLE else View.GONE
        requireView().findViewById<FrameLayout>(R.id.ptz_focus_layout)
            .visibility = if (cameraInfo()?.isSupportPtzFocus() == true) View.VISIBLE else View.GONE
        requireView().findViewById<FrameLayout>(R.id.ptz_aperture_layout)
            .visibility = if (cameraInfo()?.isLocal == true) View.VISIBLE else View.GONE
        requireView().findViewById<FrameLayout>(R.id.ptz_tracking_layout)
            .visibility = if (cameraInfo()?.isSupportTracking() == true) View.VISIBLE else View.GONE

        // Both toggle buttons start from the controller's state, and they fall back to unselected
        // when there is no controller.
        requireView().findViewById<ImageButton>(R.id.ptz_auto)
            .isSelected = ptzController()?.autoScanning ?: false

        requireView().findViewById<ImageButton>(R.id.ptz_tracking)
            .isSelected = ptzController()?.isTrackingEnabled ?: false

        val speedBar = requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout)
            .getChildView(R.id.speed_bar) as NewIndexProgressBar
        // Uses 5 as the starting speed when no controller is available.
        speedBar.setCurrentNumber(ptzController()?.getPtzSpeed() ?: 5)
        // Each speed change cancels the pending hide and starts a fresh 3000 ms one, so the panel
        // stays open while the user keeps adjusting, unless auto hide is disabled.
        speedBar.setOnIndexChangeListener { value: Int ->
            if (!autoHideDisabled) {
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 3000)
            }
            ptzController()?.setPtzSpeed(value)
        }

        requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setListener(this)

        requireView().findViewById<FrameLayout>(R.id.content_layout).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ptz_auto).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ptz_focal_length).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ptz_focus).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ptz_aperture).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ptz_speed).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ptz_tracking).setOnClickListener(this)

        // 拦截view的事件
        requireView().findViewById<LinearLayout>(R.id.ptz_more_function_layout).setOnTouchListener { _, _ -> true }
        // Returning true consumes every touch on these two layouts, so a tap inside them does not
        // reach content_layout's click listener, which would hide the panel.
        requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setOnTouchListener { _, _ -> true }

        // This path is taken only for a non-null, non-local camera that has no zoom, focus or
        // tracking, so the speed bar is the only control left. A null cameraInfo() skips it.
        if (cameraInfo() != null && !cameraInfo()!!.isLocal &&
            !cameraInfo()!!.isSupportPtzZoom() &&
            !cameraInfo()!!.isSupportPtzFocus() &&
            cameraInfo()?.isSupportTracking() != true
        ) {
            // 只支持转速调节时，直接显示速度条且不自动隐藏
            autoHideDisabled = true
            requireView().findViewById<LinearLayout>(R.id.ptz_more_function_layout).visibility = View.GONE
            requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setSpeedBarVisibility(true)
            requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout)
                .setTitleName(R.string.ptz_rotation_speed)
            requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setIcon(R.drawable.icn_speed_h)
            requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).visibility = View.VISIBLE
            // With the outside-tap listener removed and auto hide disabled, nothing in this method
            // dismisses the speed panel.
            requireView().findViewById<FrameLayout>(R.id.content_layout).setOnClickListener(null)
        }

        // showTrackingTip must hold a non-null value here, or the !! throws.
        if (cameraInfo()?.isSupportTracking() == true && CommonVariables.showTrackingTip.get()!!) {
            // The 200 ms delay moves the measurement after layout, so the button's screen position
            // and width can be read.
            requireView().findViewById<ImageButton>(R.id.ptz_tracking).postDelayed({
                // The fragment may have been detached or lost its view during the delay, in which
                // case no prompt is built.
                if (!isAdded || view == null) return@postDelayed
                val outLocation = IntArray(2)
                requireView().findViewById<ImageButton>(R.id.ptz_tracking).getLocationOnScreen(outLocation)
                // Gravity.RIGHT measures x from the right edge. For a 2340 px screen with the
                // button at x 2000 and 120 px wide, xOffset is 2340 - 2000 - 120 = 220.
                val xOffset = context!!.resources.displayMetrics.widthPixels - outLocation[0] - requireView()
                    .findViewById<ImageButton>(R.id.ptz_tracking).width
                // Places the prompt one button height plus 5 dp above the button. For a button top
                // at 300, height 120 and 5 dp = 15 px, yOffset is 300 - 120 - 15 = 165.
                val yOffset = outLocation[1] - requireView().findViewById<ImageButton>(R.id.ptz_tracking).height - Utils.dpToPx(context!!, 5f)

                trackingPrompt = TrackingPrompt(context!!, childFragmentManager, true)
                if (isAdded) {
                    trackingPrompt?.showAtLocation(
                        requireView().findViewById<ImageButton>(R.id.ptz_tracking),
                        Gravity.TOP or Gravity.RIGHT,
                        xOffset,
                        yOffset
                    )
                }
            }, 200)
        }
    }

    /**
     * Dismissing here keeps the prompt, which is anchored to a view of this fragment, from
     * outliving that view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        trackingPrompt?.dismiss()
        trackingPrompt = null
    }

    /**
     * The parent must be a PtzFragment or null. Any other parent type makes the cast throw
     * ClassCastException.
     */
    private fun cameraInfo(): LivePlayDeviceCameraInfo? {
        return (parentFragment as PtzFragment?)?.getCameraInfo()
    }

    private fun ptzController(): PtzController? {
        // The parent's controller must be a PtzController or null, or the cast throws.
        return (parentFragment as PtzFragment?)?.controller as PtzController?
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.content_layout -> {
                hideAbilityPanel()
            }
            R.id.ptz_auto -> {
                // Requests the opposite of the current scan state. The button's selected state is
                // not changed here; only onPtzResult code 20 updates it.
                ptzController()?.setAutoTrack(ptzController()?.autoScanning != true)
            }
            // Each ability branch reconfigures the single shared layout, swaps it in for the
            // button row, and schedules a hide 3000 ms later.
            R.id.ptz_focus -> {
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setSpeedBarVisibility(false)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setLocation(14, 15)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setTitleName(R.string.kPtzFocus)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setIcon(R.drawable.icn_focalize_h)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ptz_more_function_layout).visibility = View.GONE

                handler.sendEmptyMessageDelayed(1, 3000)
            }
            R.id.ptz_focal_length -> {
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setSpeedBarVisibility(false)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setLocation(9, 10)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setTitleName(R.string.kPtzZoom)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setIcon(R.drawable.icn_focallength_h)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ptz_more_function_layout).visibility = View.GONE
                handler.sendEmptyMessageDelayed(1, 3000)
            }
            R.id.ptz_aperture -> {
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setSpeedBarVisibility(false)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout)
                    .setLocation(16, 17)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setTitleName(R.string.kPtzIris)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setIcon(R.drawable.icn_aperture_h)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ptz_more_function_layout).visibility = View.GONE
                handler.sendEmptyMessageDelayed(1, 3000)
            }
            // Unlike the other ability branches, this one calls no setLocation, so the layout
            // keeps the values from the previously opened control.
            R.id.ptz_speed -> {
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setSpeedBarVisibility(true)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout)
                    .setTitleName(R.string.ptz_rotation_speed)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).setIcon(R.drawable.icn_speed_h)
                requireView().findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ptz_more_function_layout).visibility = View.GONE
                handler.sendEmptyMessageDelayed(1, 3000)
            }
            R.id.ptz_tracking -> {
                // The button is flipped in onStart, as soon as the request begins, rather than
                // after its outcome is reported.
                val enable = (ptzController()?.isTrackingEnabled != true)
                ptzController()?.setTrackingSwitch(enable, object : FunctionCallback<Void> {
                    override fun onStart() {
                        requireView().findViewById<ImageButton>(R.id.ptz_tracking).isSelected = enable
                    }
                })
            }
        }
    }

    /**
     * Cancels any pending hide and restores the button row. It uses the nullable view, so a late
     * call from the handler after the view is gone does nothing.
     */
    fun hideAbilityPanel() {
        handler.removeMessages(1)

        view?.findViewById<PtzAbilityLandscapeLayout>(R.id.ptz_ability_layout)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ptz_more_function_layout)?.visibility = View.VISIBLE
    }

    /**
     * Pressing a control cancels the hide timer; releasing it restarts the 3 s timer. The command is
     * always sent, even when the controller check yields null.
     */
    override fun onAbilityClick(index: Int, checked: Boolean) {
        // A press with checked true schedules a hide 3000 ms later; checked false cancels any
        // pending hide.
        if (checked) {
            handler.sendEmptyMessageDelayed(1, 3000)
        } else {
            handler.removeMessages(1)
        }
        // Forwards the ability index and pressed state to the controller, always with true as the
        // third argument. Nothing is sent when there is no controller.
        ptzController()?.sendPtzCommand(index, checked, true)
    }

    /**
     * Only result code 20 is handled: value 100 selects the auto button and any other value clears
     * it. All other codes are ignored.
     */
    override fun onPtzResult(code: Int, value: Int) {
        when (code) {
            20 -> view?.findViewById<ImageButton>(R.id.ptz_auto)?.isSelected =
                value == 100
        }
    }

    /**
     * Holds the fragment weakly, so a queued hide message does not keep it alive. If the fragment
     * has been collected, the message is dropped.
     */
    private class InnerHandler(fragment: PtzLandscapeMoreFragment) :
        Handler(Looper.getMainLooper()) {
        private val fragmentRef: WeakReference<PtzLandscapeMoreFragment> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            fragmentRef.get()?.let { fragment ->
                when (msg.what) {
                    1 -> {
                        fragment.hideAbilityPanel()
                    }
                }
            }
        }
    }

}
