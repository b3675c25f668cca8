/*
 * Draws the recording state over a segment playback view. While the controller reports recording,
 * a main-thread handler blinks the record icon every second. When recording stops, a preview of
 * the file appears that opens the album when tapped and hides itself after three seconds. The view
 * registers as the controller's callback when built. onDisplay starts the blink, and onHide and
 * onRecordStopped cancel the pending work.
 */
package com.hikvision.hikconnect.playback.segment.component.record.playview

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils
import java.io.File
import java.lang.ref.WeakReference

class SegmentPlaybackRecordPlayView(playView: PlayView) : ComponentPlayView(playView), RecordControllerCallback {

    /**
     * Created on first use. It holds this view only weakly, so queued delayed messages do not keep
     * the view alive.
     */
    private val handler by lazy { InnerHandler(this) }

    /**
     * The same instance is both posted and removed, so removeCallbacks matches it exactly. Hiding
     * the source ends the preview.
     */
    private val hideCaptureRunnable = Runnable { component.hideSource(playSource) }

    companion object

    /**
     * Flips between VISIBLE and GONE, giving one second on and one second off when called each
     * second.
     */
    private fun toggleRecordIcon() {
        val icon = findViewById<ImageView>(R.id.record_icon)
        icon.visibility = if (icon.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private class InnerHandler(view: SegmentPlaybackRecordPlayView) : Handler(Looper.getMainLooper()) {

        /**
         * Once the view is collected, handleMessage returns without re-posting, so the blink loop
         * ends.
         */
        private var viewRef = WeakReference(view)

        // Blinks the record icon once per second while recording
        override fun handleMessage(msg: Message) {
            val view = viewRef.get() ?: return
            when (msg.what) {
                1 -> {
                    view.toggleRecordIcon()
                    // Re-posts itself, so the loop runs until removeMessages(1) is called.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }

    init {
        setControllerCallback(this)
        setContentView(R.layout.segment_playback_record_play_view)
    }

    /**
     * Null when no controller is set. A controller of another type makes the cast throw.
     */
    private val recordController: RecordController?
        get() = controller as RecordController?

    override fun onDisplay() {
        super.onDisplay()
        // A null controller counts as not recording.
        if (recordController?.isRecording == true) {
            val icon = findViewById<ImageView>(R.id.record_icon)
            icon.visibility = View.VISIBLE
            // The first toggle, after 1000 ms, hides the icon that was just made visible.
            handler.sendEmptyMessageDelayed(1, 1000)
        } else {
            val icon = findViewById<ImageView>(R.id.record_icon)
            icon.visibility = View.GONE
        }
    }

    override fun onHide() {
        super.onHide()
        // Drops any queued blink, so the loop stops while hidden.
        handler.removeMessages(1)
        // A preview hide still pending would close a later view of this source.
        findViewById<LinearLayout>(R.id.capture_layout).removeCallbacks(hideCaptureRunnable)
    }

    override fun onRecordStopped(recordFile: String?, hasAudio: Boolean) {
        super<RecordControllerCallback>.onRecordStopped(recordFile, hasAudio)
        handler.removeMessages(1)
        val icon = findViewById<ImageView>(R.id.record_icon)
        icon.visibility = View.GONE
        // With a null or empty path, the preview image is left as it was.
        if (!recordFile.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.capture_image).setImageURI(Uri.fromFile(File(recordFile)))
        }
        // Replaces any earlier listener, so each stop leaves one handler.
        findViewById<FrameLayout>(R.id.capture_image_layout).setOnClickListener {
            ARouter.getInstance().build("/album/list")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(context)
            component.hideSource(playSource)
        }
        // Shows the tip only once, because clearing the shared flag makes later stops skip it.
        if (CommonVariables.liveCaptureTip.get() == true) {
            CommonVariables.liveCaptureTip.set(false)
            findViewById<TextView>(R.id.capture_tip).visibility = View.VISIBLE
        }
        val params = findViewById<LinearLayout>(R.id.capture_layout)
                .layoutParams
                as ViewGroup.MarginLayoutParams?
        params?.let {
            // The margin is 65 dp in landscape and 45 dp in portrait, converted to pixels.
            val bottom = if (isLandscape()) 65f else 45f
            it.bottomMargin = Utils.dpToPx(context, bottom)
        }
        findViewById<LinearLayout>(R.id.capture_layout).visibility = View.VISIBLE
        // Clearing first restarts the timer on repeated stops: with stops at 0 s and 2 s, the
        // preview hides at 5 s rather than 3 s.
        findViewById<LinearLayout>(R.id.capture_layout).removeCallbacks(hideCaptureRunnable)
        findViewById<LinearLayout>(R.id.capture_layout).postDelayed(hideCaptureRunnable, 3000)
    }
}
