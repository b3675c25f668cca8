/*
 * Hosts a React Native root view through PreloadHCReactActivityDelegate, forwarding lifecycle,
 * key, back, new-intent, activity-result and permission calls to it. In onCreate it takes the
 * intent extras, adds a launch time and an address string, and then builds the delegate. The
 * activity registers with EventBus as soon as it is constructed and unregisters in onDestroy.
 * Refresh and broadcast events are acted on only when their biz equals this activity's biz extra,
 * so an event aimed at one page leaves other open pages untouched.
 */
package com.hikvision.hikconnect.reactnative.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.hikvision.hikconnect.reactnative.view.PreloadHCReactActivityDelegate
import com.videogo.ezhybridnativesdk.EZReactContextManager
import com.videogo.ezhybridnativesdk.events.EZHybridBroadcastEvent
import com.videogo.ezhybridnativesdk.events.EZHybridRefreshEvent
import com.videogo.ezhybridnativesdk.jsmodules.EZEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreloadHCReactActivity : Activity(), DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * Stays null until onCreate; every forwarding call uses `?.`, so calls made before then do
     * nothing.
     */
    private var mDelegate: PreloadHCReactActivityDelegate? = null

    /**
     * Starts empty and is replaced in onCreate by the intent's own extras bundle, which then gains
     * timeStart and EZAddress.
     */
    private var mParams: Bundle = Bundle()

    /**
     * When true, onPause skips telling the delegate about the pause; it is public so outside code
     * can set it.
     */
    var disableSendOnPause = false

    /**
     * Hex form of this instance's hashCode; for example, a hashCode of 255 gives "ff". It is
     * passed along in the launch bundle as EZAddress.
     */
    private var address: String? = null

    private var mBiz: String? = null

    /**
     * Set in the initializer, so it marks when the instance was constructed, which is earlier than
     * onCreate.
     */
    private var timeStart: Long = 0

    // Named so as not to clash with Context.getParams() (ContextParams, API 31).
    fun getLaunchParams(): Bundle {
        return mParams
    }

    init {
        // This registration happens at construction, and its matching unregister call is in
        // onDestroy.
        EventBus.getDefault().register(this)
        timeStart = System.currentTimeMillis()
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    protected fun getMainComponentName(): String {
        return "EZHybrid"
    }

    private fun createReactActivityDelegate(): PreloadHCReactActivityDelegate {
        return PreloadHCReactActivityDelegate(this, getMainComponentName())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        address = Integer.toHexString(hashCode())
        // An intent without extras throws NullPointerException here, and the extras bundle is
        // changed in place rather than copied.
        mParams = intent.extras!!
        mParams.putLong("timeStart", timeStart)
        mParams.putString("EZAddress", address)
        // Kept for matching against the biz carried by refresh and broadcast events.
        mBiz = mParams.getString("biz")
        // The delegate is created only after the bundle has been filled, so the launch values are
        // already present when the delegate takes over.
        mDelegate = createReactActivityDelegate()
        mDelegate?.onActivityCreated(this, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        if (!disableSendOnPause) {
            mDelegate?.onActivityPaused(this)
        }
    }

    override fun onResume() {
        super.onResume()
        mDelegate?.onActivityResumed(this)
        // Every resume sends two global events through EZReactContextManager. It then emits
        // viewShow once more, targeted at this root view's tag, but only when a React context
        // exists and the root view has been created.
        EZReactContextManager.sendEvent("activityOnResume", null)
        EZReactContextManager.sendEvent("viewShow", null)
        val reactInstanceManager = mDelegate?.reactNativeHost?.reactInstanceManager
        val reactContext = reactInstanceManager?.getCurrentReactContext()
        if (reactContext != null && mDelegate?.mRootView != null) {
            reactContext
                .getJSModule(EZEvent::class.java)
                .emit("viewShow", mDelegate?.mRootView?.getRootViewTag()!!, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDelegate?.onActivityDestroyed(this)
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        mDelegate?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Elvis binds tighter than `||`, so the delegate gets the first chance; the activity's own
        // onKeyUp runs only when the delegate returns false or is absent.
        return mDelegate?.onKeyUp(keyCode, event) ?: false || super.onKeyUp(keyCode, event)
    }

    override fun onBackPressed() {
        // Comparing against true treats a missing delegate (null) as "not handled", so the system
        // back behaviour still runs.
        if (mDelegate?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    /**
     * Use this method when hardware back button is pressed and you want Activity to continue
     * with it's standard behaviour. Application needs to register
     * DefaultHardwareBackBtnHandler implemented by Activity in order to use this method.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        if (mDelegate?.onNewIntent(intent) != true) {
            super.onNewIntent(intent)
        }
    }

    override fun requestPermissions(permissions: Array<String>?, requestCode: Int, listener: PermissionListener?) {
        // With no delegate, the request and its listener are simply dropped.
        mDelegate?.requestPermissions(permissions, requestCode, listener)
    }

    protected fun loadApp(appKey: String) {
        mDelegate?.loadApp(appKey)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(ezHybridRefreshEvent: EZHybridRefreshEvent) {
        // Kotlin `==` is null-safe, so an event with a null biz also matches an activity launched
        // without a biz extra.
        if (mBiz == ezHybridRefreshEvent.biz) {
            try {
                val rootView = mDelegate?.mRootView
                val props: Bundle? = rootView?.getAppProperties()
                val bundle: Bundle? = Arguments.toBundle(ezHybridRefreshEvent.params)
                // Event params are merged over the current app properties, replacing any key they
                // share. The merged bundle is then set back on the root view, which re-renders it
                // with the new props. Any exception is printed and otherwise ignored.
                props?.putAll(bundle)
                rootView?.setAppProperties(props)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(ezHybridBroadcastEvent: EZHybridBroadcastEvent) {
        if (mBiz == ezHybridBroadcastEvent.biz) {
            try {
                val context: ReactContext? = mDelegate?.reactInstanceManager?.getCurrentReactContext()
                // If no React context exists, `!!` throws, the catch below absorbs it, and the
                // broadcast is lost for this page.
                val eventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter = context!!.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                eventEmitter.emit("broadcast", ezHybridBroadcastEvent.params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
