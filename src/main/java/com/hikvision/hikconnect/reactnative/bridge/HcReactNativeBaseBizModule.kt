/*
 * Exposes native Android actions to React Native JavaScript: closing the current screen, loading
 * bundles, opening native or web pages through ARouter routes, starting a new EZReactActivity,
 * posting sticky EventBus events and writing logs. Results from native pages flow back through
 * callbacks. pushOtherPage stores the JavaScript callback in a field and opens a page for a
 * result. Because init registers the module as an ActivityEventListener, onActivityResult then
 * hands the result to that stored callback. Work that finishes or starts activities is posted to a
 * main-looper Handler, because React methods are not called on the UI thread.
 */
package com.hikvision.hikconnect.reactnative.bridge

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.eventbus.MessageFilterSelectedEvent
import com.hikvision.hikconnect.sdk.eventbus.ShareDeviceListEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.videogo.ezhybridnativesdk.EZReactActivity
import com.videogo.ezhybridnativesdk.nativemodules.BundleManager
import com.ys.yslog.YsLog
import org.greenrobot.eventbus.EventBus

class HcReactNativeBaseBizModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    ActivityEventListener {


    companion object {

        /**
         * Passed as the request code when the scan page is opened, and matched in onActivityResult
         * to recognise its result.
         */
        const val REQUEST_QRCODE_SCAN_SHARE = 1

        private val TAG = HcReactNativeBaseBizModule::class.java.simpleName

        /**
         * A public var on the companion, so it is shared by every instance; pageDoneSuccessful
         * only switches to full screen while it equals 1.
         */
        var pirSettingPageFrom = 1

        /**
         * Values of biz that pushOtherPage recognises; any other string does nothing there.
         */
        const val BIZ_QRCODE_SCAN = "scan"

        const val BIZ_SELECT_COUNTRY_CODE = "countryCode"

    }

    /**
     * Held from a scan request until an OK result arrives, then cleared, because a React Native
     * Callback may be invoked only once.
     */
    private var addShareCallBack : Callback? = null

    /**
     * Set when the country-code page is requested and invoked with the telephone code when its
     * result comes back.
     */
    private var requestCountryCodeCallBack: Callback? = null

    private val handler = Handler(Looper.getMainLooper())

    init {
        // Registration lets onActivityResult receive activity results that the React context
        // forwards.
        reactContext.addActivityEventListener(this)
    }

    @ReactMethod
    fun popNativeNavigation() {
        // Posted to the main looper so finish runs on the UI thread; any exception is only logged.
        handler.post(object : Runnable {
            override fun run() {
                try {
                    currentActivity?.finish()
                } catch (e: Exception) {
                    LogUtil.debugThrowable(TAG, e)
                }
            }
        })
    }

    @ReactMethod
    fun loadBizModule(biz:String,promise: Promise){
        // The promise is forwarded unchanged to BundleManager.
        BundleManager.loadBizModule(reactApplicationContext, biz, promise)
    }

    @ReactMethod
    fun loadBundleSuccess(biz:String,version:String){
        BundleManager.loadBundleSuccess(reactApplicationContext, biz)
    }

    @ReactMethod
    fun pushOtherPage(biz: String,callback: Callback){
        // A blank biz returns without invoking the callback, so JavaScript gets no answer.
        if (biz.isBlank()) {
            return
        }

        Platform.isDebugBuild()
        when(biz){
            BIZ_QRCODE_SCAN ->{
                // The callback is stored before navigating, so the result handler can find it; a
                // second request before the result arrives replaces the first callback.
                addShareCallBack = callback
                var currentActivity = currentActivity
                // Navigating with an activity and a request code opens the page for a result,
                // which comes back through onActivityResult.
                ARouter.getInstance().build("/device/add/qrCodeCaptureActivity").withBoolean(
                    "com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", true).withBoolean(
                    "com.hikvision.hikconnectEXTRA_IS_FROM_SHARE", true).navigation(currentActivity, REQUEST_QRCODE_SCAN_SHARE);
            }
            BIZ_SELECT_COUNTRY_CODE ->{
                requestCountryCodeCallBack = callback
                // With no current activity the callback is still stored, but no page opens.
                currentActivity?.let {
                    // If no IAccountRouterService is registered, the lookup is null and the safe
                    // call skips opening the page.
                    ARouter.getInstance().navigation(IAccountRouterService::class.java)?.openRegisterPage(it, null)
                }
            }
        }

    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        LogUtil.error(TAG, "activity:$activity,requestCode:$requestCode,resultCode:$resultCode，intent:$intent")
        // Non-OK results, such as a cancel, return early and leave any stored callback in place.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode){
            REQUEST_QRCODE_SCAN_SHARE ->{
                // The string from the "data" extra may be null and is passed to JavaScript as it
                // is.
                val scanResult = intent?.getStringExtra("data")
                addShareCallBack?.invoke(scanResult)
                addShareCallBack = null
            }
            // result of the country selection page
            4098 -> {
                // A missing extra casts to null and ends handling without calling back.
                val areaItem = intent?.getSerializableExtra("key_current_areaitem") as AreaItem?
                if (null == areaItem) {
                    return
                }
                requestCountryCodeCallBack?.let {
                    it.invoke(areaItem.telephoneCode)
                }
            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents are ignored.
     */
    override fun onNewIntent(intent: Intent) {
    }

    override fun getName(): String {
        // JavaScript looks the module up by this name, so changing it breaks the scripts that use
        // it.
        return "EzvizRNBridge"
    }

    @ReactMethod
    fun startReactNative(biz : String,entry : String,params: ReadableMap){
        handler.post(object : Runnable {
            override fun run() {
                var currentActivity = currentActivity
                // putExtras runs after the two putExtra calls, so a params key with the same name
                // wins: for example, params {entry:"b"} replaces the entry argument with "b".
                val intent = Intent(currentActivity, EZReactActivity::class.java)
                intent.putExtra("biz", biz)
                intent.putExtra("entry", entry)
                intent.putExtras(Arguments.toBundle(params)!!)
                currentActivity!!.startActivity(intent)
            }
        })
    }

    @ReactMethod
    fun completeSelectChoosePage(selectTime:String,serial:String){
        // The event is sticky, so a subscriber that registers after the page closes still receives
        // it; the current page is closed only after posting.
        EventBus.getDefault().postSticky(MessageFilterSelectedEvent(serial, selectTime))
        popNativeNavigation()
    }

    @ReactMethod
    fun getShareSelectedDataStr(permission: String, shareId:String){
        // Posted sticky, so it stays available to subscribers that register later.
        EventBus.getDefault().postSticky(ShareDeviceListEvent(permission,shareId))
        LogUtil.debug("xlogAction", "getShareSelectedDataStr String")
    }

    @ReactMethod
    fun xlogAction(eventId:Int,message:String?){
        // Only debug-logged; for example, eventId 3 with a null message logs "3->null".
        LogUtil.debug("xlogAction", "${eventId}->${message}")
    }

    @ReactMethod
    fun dclogJSON(jsonStr: String?) {
        YsLog.log(jsonStr)
    }

    @ReactMethod
    fun dclogAction(actionKey:Int) {
        // The numeric key is wrapped in an AppBtnEvent before it is logged.
        YsLog.log(AppBtnEvent(actionKey))
    }

    @ReactMethod
    fun pageDoneSuccessful() {
       // Full screen is applied only while the shared pirSettingPageFrom is 1 and an activity is
       // present.
       if(pirSettingPageFrom == 1){
            if (currentActivity != null) {
                // The ActivityUtilsService lookup may yield null, in which case nothing changes.
                val service = ARouter.getInstance().build("/common/activity/service").navigation() as ActivityUtilsService?
                service?.setFullScreen(currentActivity!!, true)
            }
        }
    }

    @ReactMethod
    fun pushH5Page(text:String) {
        // Each recognised text builds the same page URL from the default server address; any other
        // text opens nothing.
        when(text){
            "AlarmOutLinkHelp" -> {
                LocalInfo.getInstance()
                val url = LocalInfo.getDefaultServerAddress() + "/views/terms/RecipientPermissions.html"
                ARouter.getInstance().build("/main/common/web")
                    .withString("url", url)
                    .navigation(currentActivity)
            }
            "AxiomPermissionHelp" -> {
                LocalInfo.getInstance()
                val url = LocalInfo.getDefaultServerAddress() + "/views/terms/RecipientPermissions.html"
                ARouter.getInstance().build("/main/common/web")
                    .withString("url", url)
                    .navigation(currentActivity)
            }
        }
    }


    @ReactMethod
    fun toH5Page(type:Int,url:String){
        // Type 1 puts the default server address in front of url, for example "/a.html" becomes
        // that address plus "/a.html". Type 2 uses url as given. Any other type gives an empty
        // string.
        val newUrl = when (type) {
            1 -> {
                LocalInfo.getInstance()
                LocalInfo.getDefaultServerAddress() + url
            }
            2 -> url
            else -> ""
        }
        // An empty result, from an unknown type or an empty url with type 2, opens no page.
        if (newUrl.isNotEmpty()) {
            ARouter.getInstance().build("/main/common/web").withString(
                "url", newUrl).navigation(currentActivity);
        }
    }


}
