/*
 * Shows the recording state on a play view. While the controller is recording, a main-thread
 * handler blinks the record icon once per second. When recording stops, a capture panel shows a
 * thumbnail of the recorded file; tapping it opens the album, and the panel hides itself after
 * three seconds. The view registers itself as the controller's callback when constructed, so
 * events arrive through the overridden callback methods.
 */
package com.hikvision.hikconnect.playui.base.component.record.view

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import java.io.File
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
abstract class RecordPlayView(playView: PlayView) : ComponentPlayView(playView), RecordControllerCallback {

    /**
     * Created lazily on first use and bound to the main looper, so toggling runs on the UI thread.
     */
    private val handler: InnerHandler by lazy { InnerHandler(this) }

    init {
        setControllerCallback(this)
    }

    /**
     * Null until a controller is attached; in that case onDisplay treats the view as not
     * recording.
     */
    private val recordController: RecordController?
        get() = controller as RecordController?

    final override fun onDisplay() {
        super.onDisplay()
        // Blinking starts only here, because onRecordStarted is not overridden, so it begins the
        // next time the view is displayed while recording.
        if(recordController?.recording == true) {
            getRecordIcon()?.visibility = View.VISIBLE
            handler.sendEmptyMessageDelayed(1, 1000L)
        } else {
            getRecordIcon()?.visibility = View.GONE
        }
    }

    final override fun onHide() {
        super.onHide()
        // Removing the pending message breaks the self-reposting loop; the icon keeps whatever
        // visibility it had at that moment.
        handler.removeMessages(1)
    }

    final override fun onRecordStopped(recordPath: String?, saveSuccess: Boolean) {
        super.onRecordStopped(recordPath, saveSuccess)
        handler.removeMessages(1)
        getRecordIcon()?.visibility = View.GONE
        // With an empty path the capture image keeps its previous picture.
        if(!TextUtils.isEmpty(recordPath)) {
            getCaptureImage()?.setImageURI(Uri.fromFile(File(recordPath)))
        }
        getCaptureImageLayout()?.setOnClickListener {
            ARouter.getInstance()
                    .build("/album/list")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(context)
            // Tapping the thumbnail also hides the component after starting navigation.
            component.hideSource(playSource)
        }

        // 如果显示过提示框, 则不在显示
        if(CommonVariables.liveCaptureTip.get() == true) {
            CommonVariables.liveCaptureTip.set(false)
            getCaptureTip()?.visibility = View.VISIBLE
        }

        getCaptureLayout()?.visibility = View.VISIBLE
        // This delayed hide is posted on every stop, so the panel disappears three seconds later
        // unless hidden earlier.
        getCaptureLayout()?.postDelayed({
            component.hideSource(playSource)
        }, 3000L)
    }

    /**
     * 显示和隐藏录制中标志
     */
    private fun toggleRecordIcon() {
        // Visible turns to gone and anything else turns to visible, so a missing or invisible icon
        // becomes visible on the first tick.
        getRecordIcon()?.visibility = if(getRecordIcon()?.visibility == View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private class InnerHandler(playView: RecordPlayView) : Handler(Looper.getMainLooper()) {
        /**
         * The weak reference lets the view be collected; once it is gone, no message is reposted
         * and the loop ends.
         */
        private var viewRef = WeakReference(playView)

        override fun handleMessage(msg: Message) {
            viewRef.get()?.let { view ->
                if (msg.what == 1) {
                    view.toggleRecordIcon()
                    // Reposting itself every 1000 ms makes each visible or hidden phase last one
                    // second until the messages are removed.
                    sendEmptyMessageDelayed(1, 1000L)
                }
            }
        }
    }

    /**
     * Implementers supply the concrete views, and any of them may return null, in which case that
     * step is skipped.
     */
    abstract fun getRecordIcon(): ImageView?

    abstract fun getCaptureImage(): ImageView?

    abstract fun getCaptureImageLayout(): ViewGroup?

    abstract fun getCaptureTip(): TextView?

    abstract fun getCaptureLayout(): ViewGroup?

    abstract fun getCaptureWaterMark(): ImageView?
}
