/*
 * Builds the phone landscape operate bar on the same landscape layout as the tablet variant, but
 * returns null for the fullscreen button. The back and quality listeners are attached in init,
 * right after inflation, so they exist before any display callback. Showing and hiding always
 * toggle the back button and the items container together, with no fullscreen check.
 */
package com.hikvision.hikconnect.liveplay.vis.component.main.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.hikvision.hikconnect.library.view.extlayout.ExtConstraintLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.playview.PlayView

/**
 * 可视对讲操作界面，手机横屏
 *
 */
@SuppressLint("ViewConstructor")
internal class VisMainOperatePhoneLandscapeView(playView: PlayView) : VisMainOperateView(playView) {

    init {
        initContentView(R.layout.vis_main_operate_land_view)
        // If the getter returns null, the ?. call skips attaching the listener.
        backButton?.setOnClickListener {
            visController?.toggleFullscreen()
        }
        qualityButton?.setOnClickListener {
            visController?.refreshOperateBar()
        }
    }

    override val container: ExtConstraintLayout?
        get() = getCachedView(R.id.lan_operate_items_container) as ExtConstraintLayout?
    
    override val intercomButton: ImageButton?
        get() = getCachedView(R.id.intercom_btn) as ImageButton?

    override val playButton: ImageButton
        get() = getCachedView(R.id.play_btn) as ImageButton

    override val captureButton: ImageButton?
        get() = getCachedView(R.id.capture_btn) as ImageButton?

    override val recordButtonLayout: ViewGroup?
        get() = getCachedView(R.id.record_button_layout) as FrameLayout?

    override val recordButton: ImageView?
        get() = getCachedView(R.id.record_btn) as ImageView?

    override val recordingButton: ImageView?
        get() = getCachedView(R.id.recording_btn) as ImageView?

    override val backButton: ImageButton?
        get() = getCachedView(R.id.back_btn) as ImageButton?

    override val qualityButton: ImageButton?
        get() = getCachedView(R.id.quality_btn) as ImageButton?
    
    override val fullscreenButton: ImageButton?
        get() = null

    /**
     * Requires both ids in the inflated layout; the non-null casts throw if either lookup returns
     * null.
     */
    override fun hideControls() {
        (getCachedView(R.id.back_btn) as ImageButton).visibility = View.INVISIBLE
        (getCachedView(R.id.lan_operate_items_container) as ExtConstraintLayout)
            .visibility = View.INVISIBLE
    }

    /**
     * Makes the back button visible every time; the tablet variant shows it only in fullscreen.
     */
    override fun showControls() {
        (getCachedView(R.id.back_btn) as ImageButton).visibility = View.VISIBLE
        (getCachedView(R.id.lan_operate_items_container) as ExtConstraintLayout)
            .visibility = View.VISIBLE
    }
    
}
