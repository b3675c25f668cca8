/*
 * Builds the tablet landscape operate bar for the intercom play view on top of VisMainOperateView,
 * inflating the landscape layout and mapping each abstract control to a view looked up by id.
 * Fullscreen changes arrive through onFullscreenChanged and are stored in isFullScreen. Its setter
 * swaps the back and fullscreen buttons, sets the quality and intercom buttons, and moves the
 * items container's bottom margin when the controller reports a positive lock state. onDisplay
 * wires the click listeners and posts a first margin pass, and showControls reads the same flag so
 * the back button only reappears in fullscreen.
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
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 可视对讲操作界面，平板横屏
 *
 */
@SuppressLint("ViewConstructor")
internal class VisMainOperatePadLandscapeView(playView: PlayView) : VisMainOperateView(playView) {

    /**
     * Inflates the layout before any getter below is read, since each getter looks up an id in
     * this content view.
     */
    init {
        initContentView(R.layout.vis_main_operate_land_view)
    }

    /**
     * The setter holds all fullscreen layout changes and runs on every assignment, even when the
     * value does not change.
     */
    private var isFullScreen = false
        set(value) {
            field = value
            // Read once per assignment; it stays null when visController is null, and then neither
            // branch touches the margin.
            var tmpLockState: Int? = null
            visController?.run {
                tmpLockState = getLockState()
            }
            if (value) {
                refreshQualityButton()
                backButton?.visibility = View.VISIBLE
                fullscreenButton?.visibility = View.GONE
                // Only a positive lock state moves the margin; zero, negative or null leave it as
                // it was.
                if (tmpLockState != null && tmpLockState!! > 0) {
                    setContainerBottomMargin(0f)
                }
                // Without a controller both values fall back to 0, and 0 > 0 is false, so the
                // intercom button is shown. With windowIndex 3 and playWindowCount 2 it is hidden;
                // with 2 and 2 it is shown.
                val windowIndex =playView.playController?.windowIndex ?:0
                if (windowIndex > (playView.playController?.playWindowCount ?:0)) {
                    intercomButton?.visibility = View.GONE
                } else {
                    intercomButton?.visibility = View.VISIBLE
                }
            } else {
                intercomButton?.visibility = View.VISIBLE
                qualityButton?.visibility = View.GONE
                backButton?.visibility = View.GONE
                fullscreenButton?.visibility = View.VISIBLE
                if (tmpLockState != null && tmpLockState!! > 0) {
                    setContainerBottomMargin(60f)
                }
            }
        }

    override val container: ExtConstraintLayout?
        get() = getCachedView(R.id.lan_operate_items_container) as ExtConstraintLayout?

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

    override val backButton: ImageButton?
        get() = getCachedView(R.id.back_btn) as ImageButton?

    override val qualityButton: ImageButton?
        get() = getCachedView(R.id.quality_btn) as ImageButton?

    @SuppressLint("ClickableViewAccessibility")
    override fun onDisplay() {
        super.onDisplay()
        // The cast runs when the view is displayed, not at click time, so a host fragment of
        // another type fails here.
        val livePlayFragment = component.fragment as VisLivePlayFragment
        backButton?.setOnClickListener {
            // Sets the fragment's top margin to 74 before toggling fullscreen.
            livePlayFragment.setTopMargin(74)
            visController?.toggleFullscreen()
        }
        qualityButton?.setOnClickListener {
            visController?.refreshOperateBar()
        }
        fullscreenButton?.setOnClickListener {
            visController?.exitFullscreen()
        }
        // Posted, so it runs after the current message. Unlike the setter, a null lock state
        // counts as 0 here: a positive state gives a 60 dp margin, and anything else resets it to
        // 0 dp.
        fullscreenButton?.post {
            var tmpLockState: Int? = visController?.getLockState()
            if ((tmpLockState ?: 0) > 0) {
                setContainerBottomMargin(60f)
            } else {
                setContainerBottomMargin(0f)
            }
        }
    }

    /**
     * INVISIBLE keeps the space of both views in the layout.
     */
    override fun hideControls() {
        backButton?.visibility = View.INVISIBLE
        container?.visibility = View.INVISIBLE
    }

    override fun showControls() {
        if (isFullScreen) {
            backButton?.visibility = View.VISIBLE
        } else {
            backButton?.visibility = View.INVISIBLE
        }
        container?.visibility = View.VISIBLE
    }

    /**
     * Converts dp to px with this view's context and assigns layoutParams back so the new margin
     * is applied. Does nothing when container is null. The cast requires the container's params to
     * be MarginLayoutParams.
     */
    private fun setContainerBottomMargin(bottomDp: Float) {
        container?.apply {
            (container?.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
                params.bottomMargin = Utils.dpToPx(this@VisMainOperatePadLandscapeView.context, bottomDp)
                layoutParams = params
            }
        }
    }

    /**
     * The base class handles the change first; then the setter adjusts this view's buttons and
     * margin.
     */
    override fun onFullscreenChanged(isFullscreen: Boolean) {
        super.onFullscreenChanged(isFullscreen)
        this.isFullScreen = isFullscreen
    }

    /**
     * Outside fullscreen the quality button stays hidden.
     */
    override fun refreshQualityButton() {
        // The isFullScreen setter calls this when entering fullscreen, so there the base class
        // decides visibility.
        if (isFullScreen) super.refreshQualityButton() else qualityButton?.visibility = View.GONE
    }
}
