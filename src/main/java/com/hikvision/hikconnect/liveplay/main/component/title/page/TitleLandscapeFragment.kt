/*
 * Shows the landscape title bar, where back forces the activity into portrait instead of leaving
 * the screen. Views are looked up by id once and kept in a map, which is emptied in onDestroyView
 * so that a recreated view never gets children of the old hierarchy.
 */
package com.hikvision.hikconnect.liveplay.main.component.title.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.sdk.widget.TitleBar

class TitleLandscapeFragment : ComponentFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.title_landscape_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(R.id.landscape_title_bar) as TitleBar).setOnBackClickListener(View.OnClickListener { activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT })
    }

    /**
     * The map is created on first use. On a miss it calls findViewById, and when the fragment has
     * no view or the id is absent it returns null without caching, so a later call tries again.
     */
    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = getView()?.findViewById<View>(resId) ?: return null
            viewCache!![resId] = view
        }
        return view
    }

    override fun clearViewCache() = viewCache?.clear() ?: Unit

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after destruction drops references to views that no longer belong to a live
        // hierarchy.
        clearViewCache()
    }

}
