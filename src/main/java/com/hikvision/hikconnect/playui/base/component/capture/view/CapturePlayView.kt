/*
 * Shows the capture result panel for a play view. It registers itself with the capture controller
 * and sets up the panel when its content view is set. On display it shows the last captured
 * picture, a tip shown once and a layout that hides itself. Tapping the thumbnail or its container
 * opens the album list route and hides the component for the current source. Subclasses supply the
 * actual widgets.
 */
package com.hikvision.hikconnect.playui.base.component.capture.view

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureControllerCallback
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import java.io.File

abstract class CapturePlayView(playView: PlayView) :
    ComponentPlayView(playView), CaptureControllerCallback {

    init {
        // Registers this view as the controller's callback; the callback methods keep their empty
        // defaults here.
        setControllerCallback(this)
    }

    fun initContentView(contentView: Int) {
        setContentView(contentView)
        recordIcon?.visibility = View.GONE
        captureWaterMark?.visibility = View.GONE
        captureTip?.setText(R.string.live_capture_tip)
        captureImageLayout?.setOnClickListener {
            ARouter.getInstance().build("/album/list").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context)
            component.hideSource(playSource)
        }
    }

    /**
     * The cast throws if the controller is some other non-null type.
     */
    protected val captureController: CaptureController?
        get() = controller as CaptureController?

    final override fun onDisplay() {
        super.onDisplay()
        val capturePath = captureController?.capturePath
        // The isEmpty check also rules out null, which the !! below relies on.
        if (!TextUtils.isEmpty(capturePath)) {
            captureImage?.setImageURI(Uri.fromFile(File(capturePath!!)))
        }
        captureImage?.setOnClickListener {
            ARouter.getInstance().build("/album/list").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context)
            component.hideSource(playSource)
        }

        // The tip is shown only once: the shared flag is cleared the first time it is found true.
        if (CommonVariables.liveCaptureTip.get() == true) {
            CommonVariables.liveCaptureTip.set(false)
            captureTip?.visibility = View.VISIBLE
        }
        captureLayout?.visibility = View.VISIBLE
        // The panel hides its component 3000 ms after being shown.
        captureLayout?.postDelayed({
            component.hideSource(playSource)
        }, 3000)
    }

    abstract val captureImageLayout: ViewGroup?

    abstract val captureLayout: ViewGroup?

    abstract val captureTip: TextView?

    abstract val recordIcon: ImageView?

    abstract val captureWaterMark: ImageView?

    abstract val captureImage: ImageView?

}
