/*
 * Collects LoadingLayout instances in a hash set, skipping nulls; adding the same layout twice
 * stores it once.
 */
package com.hikvision.hikconnect.axiom2.widget.pulltorefresh

import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.LoadingLayout

class LoadingLayoutProxy {
    private val layouts = HashSet<LoadingLayout>()

    fun addLayout(loadingLayout: LoadingLayout?) {
        loadingLayout?.let { layouts.add(it) }
    }

}
