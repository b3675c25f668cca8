/*
 * Builds the portrait operate bar. It inflates the portrait layout, maps each control to an id in
 * it, and returns null for the back and quality buttons. The fullscreen button's click is wired in
 * init to the controller's exitFullscreen. Showing and hiding toggle only the items container,
 * between VISIBLE and INVISIBLE, so the layout keeps its space.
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
 * 可视对讲操作界面，竖屏
 *
 */
@SuppressLint("ViewConstructor")
internal class VisMainOperatePortraitView(playView: PlayView) : VisMainOperateView(playView) {
    
    init {
        initContentView(R.layout.vis_main_operate_portrait_view)
        // Attached after initContentView so the id lookup can find the button; if it returns null,
        // nothing is attached.
        fullscreenButton?.setOnClickListener {
            visController?.exitFullscreen()
        }
    }

    /**
     * Uses the portrait container id, not the landscape one.
     */
    override val container: ExtConstraintLayout?
        get() = getCachedView(R.id.por_operate_items_container) as ExtConstraintLayout?

    override val backButton: ImageButton?
        get() = null

    /**
     * Portrait has no quality control; callers that use ?. skip it.
     */
    override val qualityButton: ImageButton?
        get() = null
    
    override val fullscreenButton: ImageButton?
        get() = getCachedView(R.id.fullscreen_btn) as ImageButton?
    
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


    override fun hideControls() {
        (getCachedView(R.id.por_operate_items_container) as ExtConstraintLayout)
            .visibility = View.INVISIBLE
    }

    /**
     * The non-null cast requires the portrait container id in the layout; a null lookup throws.
     */
    override fun showControls() {
        (getCachedView(R.id.por_operate_items_container) as ExtConstraintLayout)
            .visibility = View.VISIBLE
    }
}
