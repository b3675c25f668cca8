/*
 * Gives QualityCustomFragment the landscape layout and its list, confirm and cancel views. Each
 * view is found once by id and kept in a cache that is emptied when the view is destroyed.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R

class QualityCustomLandscapeFragment : QualityCustomFragment() {

    override val listView: ExpandableListView
        get() = getCachedView(R.id.custom_list) as ExpandableListView

    override val confirmButton: View
        get() = getCachedView(R.id.confirm_button) as TextView

    /**
     * The nullable cast yields null if cancel_button is absent from the layout or no view exists
     * yet.
     */
    override val cancelButton: View?
        get() = getCachedView(R.id.cancel_button) as TextView?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.quality_custom_landscape_layout, container, false)
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(resId: Int): android.view.View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var cacheView = viewCache!![resId]
        if (cacheView == null) {
            // Before the fragment has a view, nothing is cached and null is returned. A stored
            // null lookup counts as a miss, so it is searched again on the next call.
            val root = view ?: return null
            cacheView = root.findViewById(resId)
            viewCache!![resId] = cacheView
        }
        return cacheView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

}
