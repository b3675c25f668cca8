/*
 * Keeps one started React root view per biz-plus-entry key in a process-wide map. getView returns
 * the cached view or falls back to preload, which starts the component on the shared instance
 * manager and stores it. onDestroy unmounts the view and drops its entry.
 */
package com.hikvision.hikconnect.reactnative.view

import android.app.Activity
import android.os.Bundle
import com.facebook.react.ReactRootView
import com.videogo.ezhybridnativesdk.EZReactContextManager

/**
 * React 组件视图缓存管理类
 */
object ReactModuleCacheManager : IReactModuleCache {

    /**
     * The key is biz concatenated with entry; for example, biz "device" and entry "list" give
     * "devicelist".
     */
    private val cacheViews = hashMapOf<String, ReactRootView>()

    override fun getView(context: Activity, mainComponent: String, params: Bundle): ReactRootView? {
      val biz = params.getString("biz")
      val entry = params.getString("entry")
        val view = cacheViews[biz+entry]
        return if (view == null) {
            preload(
                context,
                mainComponent,
                params
            )
        } else {
            view
        }
    }

    override fun preload(context: Activity, mainComponent: String, params: Bundle): ReactRootView? {
      val view = ReactRootView(context)
      val biz = params.getString("biz")
      val entry = params.getString("entry")
      val reactNativeHost = EZReactContextManager.getReactNativeHost()
      // Each call starts a fresh view, replacing any earlier map entry for the key.
      view.startReactApplication(reactNativeHost.reactInstanceManager, mainComponent, params)
      cacheViews[biz+entry] = view
      return view
    }

    override fun onDestroy(mainComponent: String, biz: String, entry: String) {
      val key = biz+entry
      if (cacheViews.containsKey(key)) {
        val cacheView = cacheViews.remove(key)
        cacheView?.unmountReactApplication()
      }
      // Checking hasInstance first avoids creating a React instance only to call onHostDestroy on
      // it.
      if (EZReactContextManager.getReactNativeHost().hasInstance()) {
        val reactNativeHost = EZReactContextManager.getReactNativeHost()
        val reactInstanceManager = reactNativeHost.reactInstanceManager
        reactInstanceManager.onHostDestroy()
      }
    }
}
