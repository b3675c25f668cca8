/*
 * Fullscreen operate bar view that inflates its own layout, maps the base operate view's buttons
 * onto it, and makes back finish the activity. Each time a controller is assigned, it works out
 * how much screen the video takes from the layout manager's ratio and the screen width. It adds
 * bottom padding when too little height is left below the video. showControls and hideControls
 * switch the item container and the back button together.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.main.view

import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.hikvision.hikconnect.library.view.extlayout.ExtConstraintLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.main.view.VisMainOperateView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 视频广场播放界面操作视图
 *
 * @file VisFullMainOperateView.kt
 */
internal class VisFullMainOperateView(parentView: PlayView) : VisMainOperateView(parentView) {

    init {
        initContentView(R.layout.vis_full_main_operate_view)
        // backButton is read after initContentView, so the lookup finds the inflated button. If
        // the fragment has no activity, the click does nothing.
        backButton?.setOnClickListener {
            component.fragment.activity?.finish()
        }
    }

    override val container: ExtConstraintLayout?
        get() = findViewById(R.id.ful_operate_items_container)

    override val playButton: ImageButton?
        get() = findViewById(R.id.play_btn)

    override val captureButton: ImageButton?
        get() = findViewById(R.id.capture_btn)

    override val recordButtonLayout: ViewGroup?
        get() = findViewById<FrameLayout>(R.id.record_button_layout)

    override val recordButton: ImageView?
        get() = findViewById(R.id.record_btn)

    override val recordingButton: ImageView?
        get() = findViewById(R.id.recording_btn)

    override val backButton: ImageButton?
        get() = findViewById(R.id.back_btn)

    override val qualityButton: ImageButton?
        get() = findViewById(R.id.quality_btn)

    /**
     * The fullscreen and intercom buttons are null, so this layout offers neither.
     */
    override val fullscreenButton: ImageButton?
        get() = null

    override val intercomButton: ImageButton?
        get() = null

    override var controller: ComponentController?
        get() = super.controller
        set(value) {
            // super is set first so the base view holds the controller before the padding is
            // recomputed. The padding is recomputed on every assignment.
            super.controller = value
            val layoutManager = component.fragment.getPlayLayout().layoutManager
            // If the layout manager is not a WindowModeLayoutManager, aspectRatio is null and the
            // padding stays unchanged.
            val windowModeLayoutManager = (layoutManager as? WindowModeLayoutManager)
            val aspectRatio = windowModeLayoutManager?.scaleRatio
            val metricsSurface = DisplayMetrics()
            // Without an activity, metricsSurface keeps DisplayMetrics' zero defaults.
            component.fragment.activity?.windowManager?.defaultDisplay?.getMetrics(metricsSurface)
            if (aspectRatio != null) {
                // For example, a width of 1080 px and a ratio of 0.5625 give a video height of
                // 607.5 px. On pads the ratio is 0, so this is 0.
                val streamHeight = metricsSurface.widthPixels * aspectRatio
                // 状态栏高度
                val viewContext = context!!
                // getIdentifier returns 0 when the platform dimen is not found, and the status bar
                // height is then taken as 0.
                val statusBar = viewContext.resources.getIdentifier("status_bar_height", "dimen", "android")
                val statusBarHeight = if (statusBar > 0) {
                    viewContext.resources.getDimensionPixelSize(statusBar)
                } else {
                    0
                }
                // port is the screen height used by the status bar plus the video.
                val port = streamHeight + statusBarHeight
                // 高度不足, 需要增加高度
                val needHeight = Utils.dpToPx(context, 110f)
                // For example, with a 63 px status bar, port is 670.5. A 1920 px screen leaves
                // 1249.5 px, so the padding is 0. If needHeight is 330 px, a 1000 px screen leaves
                // 329.5 px, so 330 px of bottom padding is added.
                if (metricsSurface.heightPixels - port < needHeight) {
                    setPadding(0, 0, 0, needHeight)
                } else {
                    setPadding(0, 0, 0, 0)
                }
            }
        }

    override fun showControls() {
        // VISIBLE and INVISIBLE are used, not GONE, so hidden controls keep their space and the
        // layout does not shift.
        findViewById<ExtConstraintLayout>(R.id.ful_operate_items_container).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.back_btn).visibility = View.VISIBLE
    }

    override fun hideControls() {
        findViewById<ExtConstraintLayout>(R.id.ful_operate_items_container).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.back_btn).visibility = View.INVISIBLE
    }

}
