/*
 * Fixes the capture layout's bottom margin once the record page's view exists, and keeps a
 * per-fragment map from view id to the view found under the root. Lookups hit the map first and
 * fall back to findViewById. The map is emptied when the view is destroyed, so a recreated view
 * hierarchy is searched afresh.
 */
package com.hikvision.hikconnect.liveplay.main.component.record.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.record.page.RecordFragment
import com.hikvision.hikconnect.sdk.util.Utils

class MainRecordFragment : RecordFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom margin depends on ready: 60dp when it is set, otherwise 15dp.
        val captureLayout = getCachedView(R.id.capture_layout) as FrameLayout
        (captureLayout.layoutParams as ViewGroup.MarginLayoutParams?)?.bottomMargin = Utils.dpToPx(
            this.context, if (ready) 60f else 15f
        )
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A missing entry, or a stored null, leads to a search of the
     * root view, and whatever is found is stored. Returns null without storing anything while the
     * fragment has no view.
     */
    override fun getCachedView(index: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(index)
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(index)
            viewCache?.put(index, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing runs after the view is torn down, so views from the old hierarchy are not
        // handed out once the view is recreated.
        clearViewCache()
    }

}
