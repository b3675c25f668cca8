/*
 * Shows the page that appears after a recording starts. It reuses the capture layout and swaps its
 * tips for recording text, and it previews the file at the controller's recordPath when one is
 * set. A tip for the current orientation is shown once while the shared liveCaptureTip flag is
 * true, and the flag is then cleared. Tapping the layout opens the album list and hides this
 * page's component.
 */
package com.hikvision.hikconnect.liveplay.base.component.record.page

import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import android.content.Intent
import android.content.res.Configuration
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
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.component.record.controller.RecordController
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

import java.io.File

open class RecordFragment : ComponentFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.capture_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.capture_water_mark).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.portrait_capture_tip).setText(R.string.live_record_tip)
        requireView().findViewById<TextView>(R.id.landscape_capture_tip).setText(R.string.live_record_tip)
        // The safe cast only handles null, so path is null when no controller is attached. A
        // controller of another non-null type would throw ClassCastException here.
        val path = (controller as RecordController?)?.recordPath
        // TextUtils.isEmpty treats null and "" alike, so the !! on the next line is reached only
        // with a non-empty path.
        if (!TextUtils.isEmpty(path)) {
            requireView().findViewById<ImageView>(R.id.capture_image)
                .setImageURI(Uri.fromFile(File(path!!)))
        }
        requireView().findViewById<FrameLayout>(R.id.capture_layout).setOnClickListener(this)
        // Comparing against true means a null or false flag leaves both tips hidden.
        if (true == CommonVariables.liveCaptureTip.get()) {
            // The flag is cleared before the tip is shown, so a later onViewCreated does not show
            // it again unless the flag is set back to true.
            CommonVariables.liveCaptureTip.set(false)
            // Only the tip matching the current orientation becomes visible; the other keeps its
            // layout visibility.
            requireView().findViewById<TextView>(
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    R.id.landscape_capture_tip
                } else {
                    R.id.portrait_capture_tip
                }
            ).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an album activity already in the task and closes the
        // activities stacked above it.
        ARouter.getInstance().build("/album/list")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(activity)
        // The component is hidden after navigation starts, so the page does not stay over the live
        // view.
        pageComponent?.let { PageComponent.hideComponent(it) }
    }
}
