/*
 * A portrait-locked control panel for fisheye live view that lets the user pick a mounting
 * placement and a view mode, both stored on the FisheyeController. On view creation it puts the
 * live play fragment into single-window mode, makes the other components unfocusable and forces
 * portrait; onDestroyView restores focus and releases the orientation lock. Button state is first
 * built from the controller's current values, then each click goes through setPlacement or
 * setFisheyeMode, which write the controller and then refresh the buttons. Choosing the wall
 * placement can cascade into a mode reset, so placement must be refreshed before mode.
 */
package com.hikvision.hikconnect.liveplay.base.component.fisheye.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeController
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.sdk.main.RootActivity

open class FisheyePortraitFragment : ComponentFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fisheye_portrait_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Window mode, focus and orientation are all applied before the base class's onViewCreated
        // runs.
        getLivePlayFragment()?.windowMode = WindowMode.ONE
        getLivePlayFragment()?.setComponentsFocusable(false)
        (getLivePlayFragment()?.activity as RootActivity?)?.setForceRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.onViewCreated(view, savedInstanceState)

        // Without a controller these fall back to placement 3 and mode -1. If the stored placement
        // is 1 and the mode is 1, 4 or 5, updatePlaceButtons resets the mode to -1 through
        // setFisheyeMode, so the next line reads -1 rather than the old mode.
        updatePlaceButtons((controller as FisheyeController?)?.fecType ?: 3)
        updateModeButtons((controller as FisheyeController?)?.viewMode ?: -1)
        
        // All nine buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.place_ceiling_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.place_wall_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.fisheye_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.panorama360_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.panorama180_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ptz_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.cyc_button).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.sem_button).setOnClickListener(this)
    }

    override fun onDestroyView() {
        // Undoes the focus and orientation changes from onViewCreated; null is passed to drop the
        // forced portrait.
        getLivePlayFragment()?.setComponentsFocusable(true)
        (getLivePlayFragment()?.activity as RootActivity?)?.setForceRequestedOrientation(null)
        super.onDestroyView()
    }

    /**
     * transit and nextAnim are ignored: entering always slides in from the bottom and leaving
     * always slides out.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        return if (enter) {
            AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom)
        } else {
            AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom)
        }
    }

    private fun setPlacement(type: Int) {
        (controller as FisheyeController?)?.fecType = type
        // The buttons are refreshed even when no controller is attached, because the update does
        // not depend on the write succeeding.
        updatePlaceButtons(type)
    }

    private fun setFisheyeMode(mode: Int) {
        (controller as FisheyeController?)?.viewMode = mode
        updateModeButtons(mode)
    }

    // Placement 3 is the ceiling mount, 1 the wall mount
    private fun updatePlaceButtons(fecType: Int) {
        // Any placement other than 3 or 1 selects neither button and, through the checks below,
        // hides the three ceiling-only mode buttons.
        requireView().findViewById<ImageButton>(R.id.place_ceiling_button).isSelected = fecType == 3
        requireView().findViewById<ImageButton>(R.id.place_wall_button).isSelected = fecType == 1

        requireView().findViewById<ImageButton>(R.id.panorama180_button).visibility = if (fecType == 3) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<ImageButton>(R.id.cyc_button).visibility = if (fecType == 3) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<ImageButton>(R.id.sem_button).visibility = if (fecType == 3) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Modes offered only for the ceiling mount fall back to the fisheye view on a wall mount
        if (fecType == 1
            && ((controller as FisheyeController?)?.viewMode == 1
                || (controller as FisheyeController?)?.viewMode == 5
                || (controller as FisheyeController?)?.viewMode == 4)) {
            // This goes through setFisheyeMode, so the controller is reset as well as the buttons.
            setFisheyeMode(-1)
        }
    }

    /**
     * Modes -1, 2, 1, 0, 5 and 4 each select exactly one button; any other value leaves every mode
     * button unselected. Visibility is left to updatePlaceButtons.
     */
    private fun updateModeButtons(viewMode: Int) {
        requireView().findViewById<ImageButton>(R.id.fisheye_button).isSelected = viewMode == -1
        requireView().findViewById<ImageButton>(R.id.panorama360_button).isSelected = viewMode == 2
        requireView().findViewById<ImageButton>(R.id.panorama180_button).isSelected = viewMode == 1
        requireView().findViewById<ImageButton>(R.id.ptz_button).isSelected = viewMode == 0
        requireView().findViewById<ImageButton>(R.id.cyc_button).isSelected = viewMode == 5
        requireView().findViewById<ImageButton>(R.id.sem_button).isSelected = viewMode == 4
    }

    override fun onClick(v: View) {
        when (v.id) {
            // removeSelf ends the panel, and onDestroyView then undoes the focus and orientation
            // changes.
            R.id.close_button -> {
                removeSelf()
            }
            R.id.place_ceiling_button -> {
                setPlacement(3)
            }
            R.id.place_wall_button -> {
                setPlacement(1)
            }
            R.id.fisheye_button -> {
                setFisheyeMode(-1)
            }
            R.id.panorama360_button -> {
                setFisheyeMode(2)
            }
            R.id.panorama180_button -> {
                setFisheyeMode(1)
            }
            R.id.ptz_button -> {
                setFisheyeMode(0)
            }
            R.id.cyc_button -> {
                setFisheyeMode(5)
            }
            R.id.sem_button -> {
                setFisheyeMode(4)
            }
        }
    }
}
