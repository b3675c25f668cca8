/*
 * Positions the capture container of the entrance capture page according to screen orientation.
 * After the base view is created it sets a bottom margin of 45dp in landscape or 35dp otherwise,
 * plus a 5dp left margin. On configuration changes it sets only the bottom margin again for the
 * new orientation. Both steps require capture_layout to be a FrameLayout whose parent is a
 * RelativeLayout, or the cast throws.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.capture.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.capture.page.CaptureFragment
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 入口截图界面
 */
class EntranceCaptureFragment : CaptureFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //重置截图容器布局
        val mCaptureLayout = requireView().findViewById<FrameLayout>(R.id.capture_layout)
        val captureLayoutParams = mCaptureLayout.layoutParams as RelativeLayout.LayoutParams
        // Without an activity the orientation reads as null and takes the non-landscape 35dp
        // branch.
        val configuration = activity?.resources?.configuration
        if (configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            captureLayoutParams.bottomMargin = Utils.dpToPx(context, 45f)
        } else {
            captureLayoutParams.bottomMargin = Utils.dpToPx(context, 35f)
        }
        captureLayoutParams.leftMargin = Utils.dpToPx(context, 5f)
        // Setting the params back on the view applies the new margins.
        mCaptureLayout.layoutParams = captureLayoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mCaptureLayout = requireView().findViewById<FrameLayout>(R.id.capture_layout)
        val captureLayoutParams = mCaptureLayout.layoutParams as RelativeLayout.LayoutParams
        // Only the bottom margin follows the new orientation; the 5dp left margin set at creation
        // stays.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            captureLayoutParams.bottomMargin = Utils.dpToPx(context, 45f)
        } else {
            captureLayoutParams.bottomMargin = Utils.dpToPx(context, 35f)
        }
    }
}
