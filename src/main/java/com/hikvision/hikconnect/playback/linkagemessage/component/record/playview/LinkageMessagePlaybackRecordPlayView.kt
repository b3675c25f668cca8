/*
 * Shows the record overlay for linked-message playback: a blinking record icon while recording,
 * then a preview of the saved clip. The record controller reaches this view through the callback
 * set in init, and onDisplay restarts the blink if recording is already running. A main-looper
 * handler drives the blink, and onHide and onRecordStopped cancel its queued messages. After a
 * stop, a runnable posted on the preview layout hides the source three seconds later.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.record.playview

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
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
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils

import java.io.File
import java.lang.ref.WeakReference

class LinkageMessagePlaybackRecordPlayView(playView: PlayView) : ComponentPlayView(playView),
    RecordControllerCallback {

    /**
     * Lazy and bound to the main looper, so every toggle runs on the UI thread.
     */
    private val handler: InnerHandler by lazy { InnerHandler(this) }
    /**
     * Null when the base class holds no controller, and onDisplay then treats the view as not
     * recording.
     */
    private val recordController: RecordController?
        get() = controller as RecordController?
    private val hideCaptureRunnable = Runnable { component.hideSource(playSource) }

    init {
        setControllerCallback(this)
        setContentView(R.layout.linkage_message_playback_record_play_view)
    }

    override fun onDisplay() {
        super.onDisplay()
        val recordController = recordController
        if (recordController != null) {
            // Shows the icon at once and queues the first toggle one second later; each toggle
            // then queues the next.
            if (recordController.isRecording) {
                val recordIconView = findViewById<ImageView>(R.id.record_icon)
                recordIconView.visibility = View.VISIBLE
                handler.sendEmptyMessageDelayed(MSG_TOGGLE_RECORD_ICON, 1000L)
                return
            }
        }
        val recordIconView = findViewById<ImageView>(R.id.record_icon)
        recordIconView.visibility = View.GONE
    }

    override fun onHide() {
        super.onHide()
        handler.removeMessages(MSG_TOGGLE_RECORD_ICON)
        // A preview hide still pending would close a later view of this source.
        findViewById<LinearLayout>(R.id.capture_layout).removeCallbacks(hideCaptureRunnable)
    }

    override fun onRecordStopped(path: String?, playFile: Boolean) {
        super.onRecordStopped(path, playFile)
        // Stopping cancels the blink and forces the icon hidden, whichever phase it was in.
        handler.removeMessages(MSG_TOGGLE_RECORD_ICON)
        val recordIconView = findViewById<ImageView>(R.id.record_icon)
        recordIconView.visibility = View.GONE
        // A null or empty path keeps the previous preview image, but the panel below is still
        // shown.
        if (!TextUtils.isEmpty(path)) {
            val captureImageView = findViewById<ImageView>(R.id.capture_image)
            captureImageView.setImageURI(Uri.fromFile(File(path!!)))
        }
        // Tapping the preview opens the album list with FLAG_ACTIVITY_CLEAR_TOP and closes this
        // source's panel.
        val captureImageLayout = findViewById<FrameLayout>(R.id.capture_image_layout)
        captureImageLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/album/list").withFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                ).navigation(context)
                component.hideSource(playSource)
            }
        })
        // One-shot tip: it shows on the first stop while the flag is true, and the flag is then
        // cleared for later stops.
        if ((CommonVariables.liveCaptureTip.get() == true)) {
            CommonVariables.liveCaptureTip.set(false)
            val captureTipView = findViewById<TextView>(R.id.capture_tip)
            captureTipView.visibility = View.VISIBLE
        }
        val captureLayout = findViewById<LinearLayout>(R.id.capture_layout)
        val layoutParams = captureLayout.layoutParams as ViewGroup.MarginLayoutParams?
        if (layoutParams != null) {
            // Sets the margin to 65 dp above the bottom in landscape and 35 dp in portrait; null
            // params leave the margin unchanged.
            layoutParams.bottomMargin = Utils.dpToPx(context, if (isLandscape()) 65F else 35F)
        }
        val captureLayout1 = findViewById<LinearLayout>(R.id.capture_layout)
        captureLayout1.visibility = View.VISIBLE
        val captureLayout2 = findViewById<LinearLayout>(R.id.capture_layout)
        // Removing the pending hide first restarts the window, so two stops one second apart keep
        // the preview up until three seconds after the second.
        captureLayout2.removeCallbacks(hideCaptureRunnable)
        captureLayout2.postDelayed(hideCaptureRunnable, 3000L)
    }

    // Blinks the record icon once a second while recording
    private class InnerHandler(playView: LinkageMessagePlaybackRecordPlayView) : Handler(
        Looper.getMainLooper()
    ) {

        /**
         * Weak, so queued messages do not keep a discarded view alive; once the view is collected,
         * handleMessage stops rescheduling and the blink ends.
         */
        private val viewRef: WeakReference<LinkageMessagePlaybackRecordPlayView> = WeakReference(playView)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            if (view != null) {
                if (msg.what == MSG_TOGGLE_RECORD_ICON) {
                    toggleRecordIcon(view)
                    sendEmptyMessageDelayed(MSG_TOGGLE_RECORD_ICON, 1000L)
                }
            }
        }
    }

    companion object {
        private const val MSG_TOGGLE_RECORD_ICON = 1

        private fun toggleRecordIcon(view: LinkageMessagePlaybackRecordPlayView) {
            val recordIconView = view.findViewById<ImageView>(R.id.record_icon)
            val recordIconView2 = view.findViewById<ImageView>(R.id.record_icon)
            // Flips VISIBLE to GONE; GONE or INVISIBLE becomes VISIBLE.
            recordIconView.visibility =  if(recordIconView2.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }
}
