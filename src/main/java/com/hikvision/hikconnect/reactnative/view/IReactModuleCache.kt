/*
 * Declares a cache of React root views per component and launch bundle, with teardown by
 * component, biz and entry.
 */
package com.hikvision.hikconnect.reactnative.view

import android.app.Activity
import android.os.Bundle
import com.facebook.react.ReactRootView

/**
 * 缓存视图
 */
interface IReactModuleCache {
    fun getView(context: Activity, mainComponent: String, params: Bundle): ReactRootView?
    fun preload(context: Activity, mainComponent: String, params: Bundle): ReactRootView?
    fun onDestroy(mainComponent: String, biz: String, entry: String)
}
