/*
 * Shows the capture result overlay during linkage-message playback: a thumbnail of the saved
 * image, a one-time tip and a tap target that opens the album. The view registers itself as its
 * controller's callback and reads the capture path from that controller on each display. It then
 * schedules its own hide three seconds later, which onHide cancels. Views are looked up by id
 * through a small cache that both the constructor and onDisplay use.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.capture.playview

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

class LinkageMessagePlaybackCapturePlayView(playView: PlayView) : ComponentPlayView(playView),
    CaptureControllerCallback {
    /**
     * Id-to-view memo, created on the first getCachedView call and filled lazily.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Kept as one instance so that removeCallbacks in onHide matches the exact Runnable posted in
     * onDisplay.
     */
    private val hideRunnable = Runnable {
        // Runs 3000 ms after display; onHide cancels it if the overlay was hidden before.
        component.hideSource(playSource)
    }
    protected val captureController: CaptureController?
        get() = controller as CaptureController?

    init {
        setControllerCallback(this)
        // The layout also holds a record icon and a watermark; both are hidden so only the capture
        // parts show.
        setContentView(R.layout.linkage_message_playback_record_play_view)
        (getCachedView(R.id.record_icon) as ImageView).visibility = View.GONE
        (getCachedView(R.id.capture_water_mark) as ImageView).visibility = View.GONE
        (getCachedView(R.id.capture_tip) as TextView).setText(R.string.live_capture_tip)
        (getCachedView(R.id.capture_image_layout) as FrameLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the album list with FLAG_ACTIVITY_CLEAR_TOP, then hides this component's
                // source.
                ARouter.getInstance()
                    .build("/album/list")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(context)
                component.hideSource(playSource)
            }
        })
    }

    override fun onDisplay() {
        super.onDisplay()
        val capturePath = captureController?.capturePath
        // A null or empty path leaves the image the view already shows.
        if (!TextUtils.isEmpty(capturePath)) {
            (getCachedView(R.id.capture_image) as ImageView).setImageURI(
                Uri.fromFile(
                    File(capturePath!!)
                )
            )
        }
        (getCachedView(R.id.capture_image_layout) as FrameLayout).setOnClickListener(object :
            View.OnClickListener {
            // Same album action as the listener set in init; setting it again replaces that
            // listener.
            override fun onClick(v: View?) {
                ARouter.getInstance()
                    .build("/album/list")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(context)
                component.hideSource(playSource)
            }
        })
        // The capture tip is shown only once
        if (CommonVariables.liveCaptureTip.get() == true) {
            CommonVariables.liveCaptureTip.set(false)
            (getCachedView(R.id.capture_tip) as TextView).visibility =
                View.VISIBLE
        }
        // Example: in landscape the capture layout sits 65 dp above the bottom and in portrait 35
        // dp, converted to pixels by Utils.dpToPx; null layoutParams skips the margin change.
        val mgr = (getCachedView(R.id.capture_layout) as LinearLayout).layoutParams as ViewGroup.MarginLayoutParams?
        mgr?.bottomMargin = Utils.dpToPx(context, (if (isLandscape()) 65 else 35).toFloat())
        (getCachedView(R.id.capture_layout) as LinearLayout).visibility =
            View.VISIBLE
        (getCachedView(R.id.capture_layout) as LinearLayout).postDelayed(
            hideRunnable,
            3000L
        )
    }

    override fun onHide() {
        super.onHide()
        // A hide still pending when this view is hidden would close a later capture's view.
        (getCachedView(R.id.capture_layout) as LinearLayout).removeCallbacks(hideRunnable)
    }

    /**
     * Returns the cached view for id and calls findViewById only on a miss; a null result is
     * stored but still counts as a miss, so it is looked up again next time.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var ret = viewCache!![id]
        if (ret == null) {
            ret = findViewById(id)
            viewCache!![id] = ret
        }
        return ret
    }
}
