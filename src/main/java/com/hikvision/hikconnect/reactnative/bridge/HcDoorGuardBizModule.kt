/*
 * Exposes door-guard features to React Native JavaScript under the name "DoorGuardBridge". Most
 * calls take a device serial, look the device up in DeviceManager's local cache and open native
 * screens through ARouter service interfaces. The device calls (the digest-auth HTTP request and
 * the NetSDK login check) run off the calling thread through Utils.ioMainTransformer. They report
 * back on the main thread by resolving the Promise with a map whose "code" is 0 for success and 1
 * for failure; these methods never reject. Door operation and fingerprint results go back through
 * Callbacks. The only state held is reactContext, and currentActivity is read fresh on each call.
 */
package com.hikvision.hikconnect.reactnative.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.common.base.Optional
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.reactnative.R
import com.hikvision.hikconnect.reactnative.common.withInt
import com.hikvision.hikconnect.reactnative.common.withString
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.specialauth.AbstractAuthFactory
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.FingerprintUtils
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.util.concurrent.Callable
import org.greenrobot.eventbus.EventBus

class HcDoorGuardBizModule constructor(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds this module by this exact string, so renaming it breaks every JS caller.
     */
    override fun getName(): String {
        return "DoorGuardBridge"
    }

    /**
     * Does nothing when the serial is not in the local cache. Owned devices open the settings URL;
     * shared devices open the device detail page, which needs a current activity because of the
     * non-null assertion.
     */
    @ReactMethod
    fun gotoDeviceSetting(deviceSerial: String) {
        val localDeviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (localDeviceInfoExt != null) {
            if (!localDeviceInfoExt.isShared) {
                ARouter.getInstance().navigation(DeviceSettingService::class.java)?.openDeviceSettingUrl(deviceSerial)
            } else {
                ARouter.getInstance().navigation(DeviceSettingService::class.java)
                    ?.openDeviceDetail(reactContext.currentActivity!!, deviceSerial)
            }
        }
    }

    /**
     * Only devices the user owns can be shared; shared or uncached serials are silently ignored.
     */
    @ReactMethod
    fun gotoDeviceShare(deviceSerial: String) {
        val localDeviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (localDeviceInfoExt != null) {
            if (!localDeviceInfoExt.isShared) {
                Platform.isDebugBuild()
                ARouter.getInstance().navigation(ShareReactService::class.java)
                    ?.gotoShareDevice(reactContext.currentActivity!!, localDeviceInfoExt.deviceInfoEx)
            }
        }
    }

    /**
     * Passes the event flag through unchanged and uses the application context rather than an
     * activity.
     */
    @ReactMethod
    fun gotoEventListPage(deviceSerial: String, isillageEvent: Boolean) {
        ARouter.getInstance().navigation(EntranceGuardService::class.java)
            .openEntranceGuardWithFlag(reactContext, deviceSerial, isillageEvent)
    }

    @ReactMethod
    fun showDoorOperateDialog(deviceSerial: String, state: Int, callback: Callback) {
        // React methods run on the native-modules thread, so the dialog is posted to the main
        // looper before it touches the activity.
        Handler(Looper.getMainLooper()).post {
            ARouter.getInstance().navigation(EntranceGuardService::class.java)
                .operateDoor(currentActivity!!, deviceSerial, state, object :
                    EntranceGuardService.DoorOperateCallbackListener {
                    override fun doorOperateCallback(isSuccess: Boolean) {
                        // Forwards the service's success flag to JS as the callback's single
                        // argument.
                        callback.invoke(isSuccess)
                    }
                })
        }
    }

    @ReactMethod
    fun updateDoorGuardState(deviceSerial: String, state: Int) {
        // The device must be in the local cache, because this cast has no null fallback.
        val localDeviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt
        val deviceStatusInfo = localDeviceInfoExt.statusInfo
        deviceStatusInfo?.let {
            // The new door state is written into the cached status optionals; if statusInfo or its
            // optionals are null, nothing changes.
            it.getOptionals()?.let {
                it.setAcsDoorStatus(state)
            }
        }
        // Saving after the update persists the new state, and the refresh event that follows lets
        // channel lists redraw with it.
        localDeviceInfoExt.statusInfo?.let {
            it.save()
        }
        EventBus.getDefault().post(RefreshChannelListViewEvent())
    }


    /**
     * Sends an HTTP request with digest authentication to ip:port plus url. It resolves {code: 0,
     * body} on success and {code: 1} on any error, so JS only has to check code.
     */
    @ReactMethod
    fun abstractAuthRequest(
        ip: String,
        port: Int,
        url: String,
        username: String,
        password: String,
        body: String?,
        method: String,
        promise: Promise
    ) {

        AbstractAuthFactory.fetchWithDigestAuth(ip, port, url, username, password, body, method, null)
            .compose(Utils.ioMainTransformer())
            .subscribe(object : DefaultObserver<Optional<String>>() {
                override fun onComplete() {

                }

                override fun onNext(t: Optional<String>) {
                    // An absent Optional still counts as success, with an empty body.
                    val response = "" + (if (t.isPresent) t.get() else "")
                    val actionResponse = Arguments.createMap().withInt("code", 0).withString("body", response)
                    promise.resolve(actionResponse)
                }

                override fun onError(e: Throwable) {
                    // The error detail is dropped; JS receives only code 1.
                    val actionResponse = Arguments.createMap().withInt("code", 1)
                    promise.resolve(actionResponse)
                }
            })
    }

    @ReactMethod
    fun goToCapture(
        ip: String,
        port: Int,
        url: String,
        username: String,
        password: String,
        body: String
    ) {
        // Forwards the connection parameters and body to the service's openDoorControl; nothing is
        // returned to JS.
        ARouter.getInstance().navigation(EntranceGuardService::class.java)
            .openDoorControl(ip, port, url, username, password, body, reactContext)
    }

    @ReactMethod
    fun goToPhotoAlbum(
        ip: String,
        port: Int,
        url: String,
        username: String,
        password: String,
        body: String
    ) {
        // Forwards the same parameters to the service's closeDoorControl; nothing is returned to
        // JS.
        ARouter.getInstance().navigation(EntranceGuardService::class.java)
            .closeDoorControl(ip, port, url, username, password, body, reactContext)
    }

    /**
     * Checks the credentials by logging in through NetSDK and then logging out at once. A handle
     * of 0 or more means the login worked.
     */
    @ReactMethod
    fun loginDevice(
        ip: String,
        port: Int,
        username: String,
        password: String,
        promise: Promise
    ) {
        // defer keeps the blocking login inside the subscription, so it runs on the io scheduler
        // and not on the bridge thread.
        Observable.defer(Callable {
            val deviceInfo = NET_DVR_DEVICEINFO_V30()
            val handle = AppManager.getInstance().netSDK.NET_DVR_Login_V30(ip, port, username, password, deviceInfo)
            // A negative handle means the login failed, so there is no session to log out.
            if (handle >= 0) {
                AppManager.getInstance().netSDK.NET_DVR_Logout_V30(handle)
            }
            Observable.just(handle)
        })
            .compose(Utils.ioMainTransformer())
            .subscribe(object : DefaultObserver<Int>() {
                override fun onNext(handle: Int) {
                    // A success resolves {code: 0, des: ""}, and a rejected login resolves code 1.
                    val actionResponse = if (handle >= 0) {
                        Arguments.createMap().withInt("code", 0).withString("des", "")
                    } else {
                        val msg =
                            ""
                        Arguments.createMap().withInt("code", 1).withString("des", msg)
                    }
                    promise.resolve(actionResponse)
                }

                override fun onError(e: Throwable) {
                    // An exception inside the login resolves code 1 with the localized
                    // operational-failure text.
                    val msg =
                        reactContext.resources.getString(R.string.hc_public_operational_fail)
                    val actionResponse = Arguments.createMap().withInt("code", 1).withString("des", msg)
                    promise.resolve(actionResponse)
                }

                override fun onComplete() {
                }
            })
    }

    @ReactMethod
    fun biologicalCertification(deviceSerial: String, callback: Callback) {
        // When door control is enabled for the device, JS gets true only after a fingerprint
        // authentication succeeds; otherwise it gets true at once.
        if (ARouter.getInstance().navigation(EntranceGuardService::class.java).isDoorControlEnabled(deviceSerial)) {
            FingerprintUtils.startFingerprintAuth(object : FingerprintUtils.SimpleCallback(currentActivity as Context, 3) {
                override fun onNoEnrolledFingerprints() {
                    super.onNoEnrolledFingerprints()
                }

                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                    // Scanning is stopped before the result is reported, so the sensor is released
                    // first.
                    FingerprintUtils.stopFingerprintAuth()
                    callback.invoke(true)
                }
            })
            // Returning here keeps the unconditional callback below from also running after the
            // fingerprint path starts.
            return
        }
        callback.invoke(true)
    }

    @ReactMethod
    fun operateDoorComplete(deviceSerial: String, result: Boolean) {
        // The history page opens only when an activity is in the foreground; otherwise the call
        // does nothing.
        if (currentActivity != null) {
            ARouter.getInstance().navigation(EntranceGuardService::class.java)
                .openEntranceGuardHistory(currentActivity!!, deviceSerial)
        }
    }

    @ReactMethod
    fun showWaitingDialog() {
        // Shows a waiting dialog on the current activity; JS should pair it with
        // dismissWaitingDialog.
        Utils.showWaitDialog(currentActivity)
    }

    @ReactMethod
    fun dismissWaitingDialog() {
        Utils.dismissWaitDialog(currentActivity)
    }

    @ReactMethod
    fun showToast(desc: String) {
        // Shows a long toast using the application context, so no activity is needed.
        Utils.showLongToast(reactContext, desc)
    }
}
