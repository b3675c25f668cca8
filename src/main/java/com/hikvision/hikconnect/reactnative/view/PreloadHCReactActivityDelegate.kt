/*
 * Runs a React Native screen inside a PreloadHCReactActivity using root views from
 * ReactModuleCacheManager rather than always building new ones. The launch props are the
 * activity's launch bundle plus public session parameters from EZReactContextManager, and the
 * bundle's biz and entry values select the cached view. Activity lifecycle callbacks forward to
 * the delegate's own create, resume and pause handling. On destroy, the root view is detached but
 * left in the cache.
 */
package com.hikvision.hikconnect.reactnative.view

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactRootView
import com.hikvision.hikconnect.reactnative.activity.PreloadHCReactActivity
import com.videogo.ezhybridnativesdk.EZReactContextManager

/**
 * Activity Delegate
 */
class PreloadHCReactActivityDelegate(

  val activity: PreloadHCReactActivity?,

  val mainComponent: String

) : ReactActivityDelegate(activity, mainComponent), Application.ActivityLifecycleCallbacks {

  public override fun getLaunchOptions(): Bundle? {
    return getLaunchProps()
  }

  /**
   * Runs on every getLaunchOptions call and writes five public parameters into the activity's
   * launch bundle, overwriting earlier values under the same keys.
   */
  private fun getLaunchProps(): Bundle{
    val props = activity!!.getLaunchParams()

    val pps = EZReactContextManager.getPubParamsInterface()
    props.putString("host", pps.host)
    props.putString("sessionId", pps.sessionId)
    props.putString("clientType", pps.clientType)
    props.putString("clientVersion", pps.clientVersion)
    props.putString("netType", pps.netType)
    return props
  }

  var mRootView : ReactRootView? = null

  public override fun createRootView(): ReactRootView {
    // On a cache miss for this biz and entry, a new view is started and cached.
    val cache = ReactModuleCacheManager.getView(
        getContainerActivity(),
        mainComponent,
        getLaunchOptions()!!
    )
    if (cache != null) {
      mRootView = cache
    }
    return mRootView!!
  }

  public override fun getReactNativeHost(): ReactNativeHost {
    return EZReactContextManager.getReactNativeHost()
  }

  override fun getReactInstanceManager(): ReactInstanceManager {
    return getReactNativeHost().getReactInstanceManager()
  }

  public override fun loadApp(appKey: String) {
    if (getLaunchOptions() != null) {
      val cache = ReactModuleCacheManager.getView(getContainerActivity(), appKey, getLaunchOptions()!!)
      if (cache != null) {
        mRootView = cache
         (cache.parent as ViewGroup?)?.removeView(cache)
         getContainerActivity().setContentView(cache)
      }
    } else {
      super.loadApp(appKey)
    }
  }

  override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onActivityResumed(activity: Activity?) {
    super.onResume()
  }

  override fun onActivityDestroyed(activity: Activity?) {
    // This only detaches the view; it stays mounted in the cache, so a later screen with the same
    // biz and entry reuses it.
    if (mRootView != null) {
      val parent = mRootView!!.parent as ViewGroup?
      parent?.let {
        parent.removeView(mRootView)
      }
    }
  }

  override fun onActivityStarted(activity: Activity?) {


  }

  override fun onActivityStopped(activity: Activity?) {

  }

  override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

  }

  override fun onActivityPaused(activity: Activity?) {
    super.onPause()
  }

  private fun getContainerActivity(): Activity{
    return activity as Activity
  }
}
