/*
 * Base page for PTZ. While its view exists it forces the live-play window into WindowMode.ONE,
 * turns off focus on other components and shows the camera. All of this is undone when the view is
 * destroyed. ptzMode selects which PTZ sub-page is shown and is copied from an attached child page
 * to this one. Subclasses share a lazily built view-by-id cache that is emptied along with the
 * view.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

/**
 * 云台父Fragment
 */
open class PtzFragment : ComponentFragment() {

    private var windowMode: WindowMode? = null

    var ptzMode = 0

    final override fun onPageShow() {
        super.onPageShow()

        // ptzMode is 2 only when the camera supports tracking and the tracking tip flag is set,
        // otherwise 0.
        ptzMode = if (getCameraInfo()?.isSupportTracking() == true) {
            if (CommonVariables.showTrackingTip.get()!!) {
                2
            } else {
                0
            }
        } else {
            0
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved before it is overwritten so onDestroyView can restore it.
        windowMode = getLivePlayFragment()?.windowMode

        getLivePlayFragment()?.windowMode = WindowMode.ONE
        getLivePlayFragment()?.setComponentsFocusable(false)

        pageComponent?.showCamera(getCameraInfo())

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        windowMode?.let { getLivePlayFragment()?.windowMode = it }
        pageComponent?.hideCamera(getCameraInfo())
        getLivePlayFragment()?.setComponentsFocusable(true)

        super.onDestroyView()

        clearViewCache()
    }

    final override fun onChildPageAttached(page: IComponentPage) {
        super.onChildPageAttached(page)
        // Assumes every child page is a PtzFragment; any other type fails the cast.
        ptzMode = (page as PtzFragment).ptzMode
    }

    //region view cache
    private var viewCache: HashMap<Int, View>? = null

    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView: View? = viewCache!![resId]

        if (cachedView == null) {
            // If the root view or the id is missing, this returns null and caches nothing, so a
            // later call tries the lookup again.
            cachedView = view?.findViewById<View>(resId) ?: return null
            viewCache!![resId] = cachedView
        }
        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
    //endregion
}
