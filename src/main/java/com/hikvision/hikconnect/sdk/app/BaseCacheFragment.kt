/*
 * The root view is kept in a SoftReference when the view is destroyed and handed back from
 * onCreateView if it has not been collected. onCreateView records whether the view was reused, and
 * onViewCreated then calls restoreView for a reused view or initView for a new one, followed by
 * afterViewCreated in both cases. getCachedView memoizes findViewById results per id, and the
 * cache is cleared on every onDestroyView.
 */
package com.hikvision.hikconnect.sdk.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.lang.ref.SoftReference

open class BaseCacheFragment : BaseFragment(), BaseContract.View {

    private var cachedView: SoftReference<View?>? = null
    private var viewCache: HashMap<Int, View?>? = null
    private var viewReused = false

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // 优先复用 SoftReference 中缓存的 View，没有时再创建
        val view = cachedView?.get()
        // Read later in onViewCreated, which the framework calls after onCreateView returns.
        viewReused = (view != null)
        return if (viewReused) view else createContentView(inflater, container)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewReused) {
            restoreView(view, savedInstanceState)
        } else {
            initView(view, savedInstanceState)
        }
        afterViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If memory pressure clears this reference, the next onCreateView falls back to
        // createContentView and initView.
        cachedView = SoftReference(view)
        clearViewCache()
    }

    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // The default null gives the fragment no view unless a subclass overrides this method.
        return null
    }

    open fun initView(view: View, savedInstanceState: Bundle?) {

    }

    open fun restoreView(view: View, savedInstanceState: Bundle?) {

    }

    open fun afterViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A stored null, meaning the id was not found, is treated as a miss and searched again.
        if (view == null) {
            view = this.getView()
            // While the fragment has no view, this returns null without caching anything.
            if (view == null) {
                return null
            } else {
                view = view.findViewById<View>(id)
                viewCache?.put(id, view)
            }
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
