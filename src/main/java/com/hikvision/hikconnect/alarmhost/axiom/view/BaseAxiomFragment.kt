/*
 * Base fragment for Axiom screens: when destroyed it dismisses the waiting dialog and hands itself
 * to AxiomAsyncListener.removeViewCount. It also keeps a per-id cache of looked-up views, emptied
 * once the view hierarchy is destroyed.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.view.View
import com.hikvision.hikconnect.sdk.app.BaseFragment
import java.util.HashMap

open class BaseAxiomFragment : BaseFragment(), BaseAxiomContract.View {
    override fun onDestroy() {
        super.onDestroy()
        dismissWaitingDialog()
        AxiomAsyncListener.removeViewCount(this)
    }

    // 视图缓存：按id缓存查找到的视图
    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(resId: Int): View? {
        viewCache = viewCache ?: HashMap()
        var cachedView = viewCache?.get(resId)
        if (cachedView == null) {
            // Before the root view exists or after it is gone, this returns null without caching
            // anything.
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(resId)
            // A null lookup result is stored too, but a null entry fails the check above, so the
            // lookup is retried on the next call.
            viewCache?.put(resId, cachedView)
        }
        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here keeps a recreated view from being served views of the old
        // hierarchy.
        clearViewCache()
    }
}
