/*
 * This fragment shows the latest playback snapshot as a thumbnail, and tapping it opens the album
 * list and hides the page. initView gets the image file path from the capture controller. It shows
 * a tip for the current orientation only once, and it sets the thumbnail's bottom margin by
 * orientation.
 */
package com.hikvision.hikconnect.playback.timebar.component.capture.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils

import java.io.File

class TimeBarPlaybackCaptureFragment : ComponentFragment(), View.OnClickListener {

    override fun createContentView(
            inflater: LayoutInflater,
            container: ViewGroup?
    ): View? {
        return inflater.inflate(R.layout.time_bar_playback_capture_page, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        val capturePath = (controller as CaptureController?)?.capturePath
        // A null or empty path leaves the image unset, so the !! below is reached only with a
        // non-empty path.
        if (!TextUtils.isEmpty(capturePath)) {
            requireView().findViewById<ImageView>(R.id.capture_image).setImageURI(Uri.fromFile(File(capturePath!!)))
        }

        requireView().findViewById<FrameLayout>(R.id.capture_layout).setOnClickListener(this)

        // The tip is shown only once
        if (CommonVariables.liveCaptureTip.get() == true) {
            // The flag is cleared before the tip is shown, so the next initView reads false and
            // skips the tip.
            CommonVariables.liveCaptureTip.set(false)
            val imageTip = requireView().findViewById<TextView>(
                    if (isLandscape) R.id.landscape_capture_tip else R.id.portrait_capture_tip)
            imageTip.visibility = View.VISIBLE

        }

        val captureLayout = requireView().findViewById<FrameLayout>(R.id.capture_layout)
        // The cast is nullable, so missing layout params skip the margin; landscape uses 110 dp
        // and portrait uses 15 dp.
        val setLayoutPram = captureLayout.layoutParams as ViewGroup.MarginLayoutParams?
        setLayoutPram?.bottomMargin = Utils.dpToPx(context, if (isLandscape) 110F else 15F)
    }

    override fun onClick(v: View?) {
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an album list already in the task
        // instead of stacking another copy.
        ARouter.getInstance().build("/album/list")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity)

        // hidePage runs only after navigation is requested, and a null page component skips the
        // hiding.
        getPageComponent()?.hidePage()
    }
}
