/*
 * Adjusts the inherited capture page for the main live view by setting the bottom margin of its
 * capture layout once the base view is built.
 */
package com.hikvision.hikconnect.liveplay.main.component.capture.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.capture.page.CaptureFragment
import com.hikvision.hikconnect.sdk.util.Utils

class MainCaptureFragment : CaptureFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super must run first so that the view holding the capture layout exists.
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<FrameLayout>(R.id.capture_layout).layoutParams as ViewGroup.MarginLayoutParams?)?.let {
            // The margin is 60 dp when ready is true and 15 dp otherwise, converted to pixels;
            // null layout params leave it unchanged.
            it.bottomMargin = Utils.dpToPx(context, if (ready) 60.0f else 15.0f)
        }
    }
}
