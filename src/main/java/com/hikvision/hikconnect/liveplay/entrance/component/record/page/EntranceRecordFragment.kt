/*
 * Entrance record page that repositions the capture layout and caches child view lookups. After
 * the view is created and on each configuration change, the bottom margin of capture_layout is set
 * by orientation: 45dp in landscape, 35dp otherwise. onViewCreated also sets a 5dp left margin.
 * Found views stay in a map until onDestroyView clears it, so a recreated view gets fresh lookups.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.record.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.record.page.RecordFragment
import com.hikvision.hikconnect.sdk.util.Utils

class EntranceRecordFragment : RecordFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // capture_layout must exist with a RelativeLayout parent, or these casts throw.
        val capture: FrameLayout = getCachedView(R.id.capture_layout) as FrameLayout
        val layoutParams = capture.layoutParams as RelativeLayout.LayoutParams

        layoutParams.bottomMargin = Utils.dpToPx(context, 40f)
        val orientation = activity?.resources?.configuration?.orientation
        // A null orientation, for example with no attached activity, is not landscape and so gets
        // 35dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.bottomMargin = Utils.dpToPx(context, 45f)
        } else {
            layoutParams.bottomMargin = Utils.dpToPx(context, 35f)
        }
        layoutParams.leftMargin = Utils.dpToPx(context, 5f)
        // This is the same cached instance as capture. Assigning layoutParams back makes the view
        // request a new layout.
        val newCapture: FrameLayout = getCachedView(R.id.capture_layout) as FrameLayout
        newCapture.layoutParams = layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val capture: FrameLayout = getCachedView(R.id.capture_layout) as FrameLayout
        val layoutParams = capture.layoutParams as RelativeLayout.LayoutParams
        // The orientation is read from newConfig, because the activity configuration may not yet
        // reflect the change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.bottomMargin = Utils.dpToPx(context, 45f)
        } else {
            layoutParams.bottomMargin = Utils.dpToPx(context, 35f)
        }
    }

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null entry counts as a miss. An id that was not found is stored as null and searched
        // again on the next call.
        var cachedView: View? = viewCache?.get(id)
        if (cachedView == null) {
            // With no view yet, the method returns null without caching anything.
            val rootView = view ?: return null
            cachedView = rootView.findViewById(id)
            viewCache?.put(id, cachedView)
        }
        return cachedView
    }

    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache?.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the base teardown drops references to the destroyed hierarchy, so the
        // next onViewCreated looks views up again.
        clearViewCache()
    }


}
