/*
 * Shows the page after a recording, reusing the capture page layout with record tip texts and a
 * visible watermark. The preview image is loaded from the controller's recordPath when that path
 * is non-empty. The tip for the current orientation appears only while the shared
 * CommonVariables.liveCaptureTip flag is true, and that flag is cleared when the tip is shown. The
 * capture frame's bottom margin depends on orientation, and tapping the frame opens the album list
 * route, then hides the page through its page component.
 */
package com.hikvision.hikconnect.playback.timebar.component.record.page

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
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils
import java.io.File

class TimeBarPlaybackRecordFragment : ComponentFragment(), View.OnClickListener {

    companion object {
        /**
         * Portrait bottom margin of the capture frame, in dp.
         */
        private const val COMMON_MARGIN = 15f
    }

    override fun createContentView(inflater: LayoutInflater, viewGroup: ViewGroup?): View? {
        // attachToRoot is false; the layout params from viewGroup are kept, but the parent adds
        // the view itself.
        return inflater.inflate(R.layout.time_bar_playback_capture_page, viewGroup, false)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.capture_water_mark).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.portrait_capture_tip).setText(R.string.live_record_tip)
        requireView().findViewById<TextView>(R.id.landscape_capture_tip).setText(R.string.live_record_tip)

        // Without a controller, path is null; TextUtils.isEmpty treats null and empty alike, so no
        // image is set.
        val controller: RecordController? = controller as RecordController?
        val path = controller?.recordPath
        if (!TextUtils.isEmpty(path)) {
            // The double-bang assertions mean a missing capture_image view throws instead of being
            // skipped.
            val image = getView()!!.findViewById<View>(R.id.capture_image) as ImageView?
            image!!.setImageURI(Uri.fromFile(File(path!!)))
        }
        getView()!!.findViewById<FrameLayout>(R.id.capture_layout)!!.setOnClickListener(this)
        // Comparing with true treats a null flag value as false.
        if (CommonVariables.liveCaptureTip.get() == true) {
            // Cleared before the tip is shown, so later pages that read this shared flag skip the
            // tip.
            CommonVariables.liveCaptureTip.set(false)
            getView()!!.findViewById<TextView>(
                if (isLandscape) R.id.landscape_capture_tip else R.id.portrait_capture_tip
            ).setVisibility(View.VISIBLE)
        }
        // Same frame that received the click listener above.
        val captureLayout = getView()!!.findViewById<FrameLayout>(R.id.capture_layout)
        // If the frame has no margin params, the margin step is skipped.
        val marginLayoutParams = captureLayout!!.layoutParams as ViewGroup.MarginLayoutParams?
        if (marginLayoutParams != null) {
            // Bottom margin is 110dp when isLandscape, else 15dp, e.g. 45px at 3x density.
            marginLayoutParams.bottomMargin =
                Utils.dpToPx(context, if (isLandscape) 110f else COMMON_MARGIN)
        }
    }

    override fun onClick(v: View?) {
        // FLAG_ACTIVITY_CLEAR_TOP makes navigation return to an album activity already in the task
        // instead of stacking a new one.
        ARouter.getInstance().build("/album/list").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(activity)
        // The page is hidden after navigation starts; without a page component nothing is hidden.
        val pageComponent = getPageComponent()
        if (pageComponent != null) {
            pageComponent.hidePage()
        }
    }
}
