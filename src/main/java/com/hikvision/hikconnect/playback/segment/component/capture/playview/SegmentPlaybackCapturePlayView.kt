/*
 * Shows a short-lived preview of the latest capture on top of playback. The controller holds the
 * capture path. Each display loads that image, places the panel by orientation and schedules an
 * automatic hide. Tapping the preview opens the album list and hides the component at once. A
 * first-use tip flag is shared through CommonVariables and cleared after one showing.
 */
package com.hikvision.hikconnect.playback.segment.component.capture.playview

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureControllerCallback
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils
import java.io.File

class SegmentPlaybackCapturePlayView(playView: PlayView):
    ComponentPlayView(playView),
    CaptureControllerCallback {

    init {
        setControllerCallback(this)
        // The record play view layout is reused. The next two lines hide the record icon and
        // watermark, so only the capture preview and tip remain.
        setContentView(R.layout.segment_playback_record_play_view)
        findViewById<ImageView>(R.id.record_icon).visibility = View.GONE
        findViewById<ImageView>(R.id.capture_water_mark).visibility = View.GONE
        findViewById<TextView>(R.id.capture_tip).setText(R.string.live_capture_tip)
        findViewById<FrameLayout>(R.id.capture_image_layout).setOnClickListener {
            // 跳转到图片列表预览
            ARouter.getInstance().build("/album/list").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context)
            // The component is hidden for this source as soon as the album list opens, without
            // waiting for the timed hide.
            component.hideSource(playSource)
        }
    }

    /**
     * Nullable cast of the base controller. When it is null, onDisplay loads no image.
     */
    private val captureController: CaptureController?
        get() = controller as CaptureController?

    private val hideRunnable = Runnable { component.hideSource(playSource) }

    override fun onDisplay() {
        super.onDisplay()
        val capturePath = captureController?.capturePath
        // TextUtils.isEmpty covers both null and empty, so no File is built without a path and the
        // image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(capturePath)) {
            findViewById<ImageView>(R.id.capture_image).setImageURI(Uri.fromFile(File(capturePath)))
        }
        // The same tap behaviour as in init, set again on every display.
        findViewById<FrameLayout>(R.id.capture_image_layout).setOnClickListener {
            // 跳转到图片列表预览
            ARouter.getInstance().build("/album/list").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context)
            component.hideSource(playSource)
        }
        // One-shot tip: only while the shared flag is true is the tip made visible, and the flag
        // is cleared first so later displays skip it.
        if (CommonVariables.liveCaptureTip.get() == true) {
            CommonVariables.liveCaptureTip.set(false)
            findViewById<TextView>(R.id.capture_tip).visibility = View.VISIBLE
        }

        (findViewById<LinearLayout>(R.id.capture_layout).layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
            // The bottom margin is 65 dp in landscape and 45 dp in portrait, converted to pixels
            // for the current context.
            bottomMargin = Utils.dpToPx(context, if (isLandscape()) 65f else 45f)
        }
        findViewById<LinearLayout>(R.id.capture_layout).visibility = View.VISIBLE
        // The component hides itself 3000 ms after each display; a hide still pending when this
        // view is hidden is cancelled in onHide, so it cannot close a later capture's view.
        findViewById<LinearLayout>(R.id.capture_layout).postDelayed(hideRunnable, 3000)
    }

    override fun onHide() {
        super.onHide()
        findViewById<LinearLayout>(R.id.capture_layout).removeCallbacks(hideRunnable)
    }

}
