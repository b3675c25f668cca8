/*
 * Bridges React Native calls to Pyronix panel operations for the Evbeza panel. The calls reach the
 * panel by three routes. Connect, password, arm, disarm, bypass and output calls park their
 * promise in the shared main-looper handler, which is passed to or used alongside
 * PyroClientHelper. Delete and rename chain RxJava streams and settle the promise in their
 * observers. getEvbezaLog registers the module on EventBus and waits for a
 * PyroGetHistoryResultEvent. Read-only calls such as getLastLog and getAboutInfo answer at once
 * from PyroClientHelper's cached panel info.
 */
package com.hikvision.hikconnect.reactnative

import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.hikvision.hikconnect.sdk.eventbus.PyroGetHistoryResultEvent
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IPyronixBiz
import com.hikvision.hikconnect.sdk.evbeza.HomeControlClient
import com.hikvision.hikconnect.sdk.evbeza.PyroClientHelper
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URISyntaxException

/**
 * React Native bridge named "EvbezaBridge" that exposes panel connect, arm, disarm, log and
 * rename calls. Handler-based calls store their promise by key in one shared handler, so a second
 * call with the same key replaces the pending promise of the first.
 */
class HcEvbezaBizModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Built on the main looper, so anything posted to it runs on the UI thread. The same instance
     * is reused for every panel, so panelId always reflects the deviceId of the most recent
     * handler-based call.
     */
    var handler: PyroRnHandler = PyroRnHandler(Looper.getMainLooper())
    /**
     * Holds only the latest getEvbezaLog promise; a second request before the history event
     * arrives replaces the first, which is then never settled.
     */
    lateinit var mPromise: Promise

    /**
     * JavaScript reaches this module as NativeModules.EvbezaBridge, so renaming this string breaks
     * every caller on the JS side.
     */
    override fun getName(): String {
        return "EvbezaBridge"
    }

    @ReactMethod
    fun getDevicePassword(deviceId: String, deviceName: String, promise: Promise) {
        // The promise is stored under "get_pwd" before connectQuick runs, so it is already in the
        // handler when the connection reports back.
        updateHandler(deviceId, "get_pwd", promise)
        try {
            PyroClientHelper.getInstance().connectQuick(reactContext, deviceId, deviceName, handler)
        } catch (e: Exception) {
            e.printStackTrace()
            // Only a synchronous failure of connectQuick is rejected here. Asynchronous outcomes
            // go through the handler.
            promise.reject(e)
        }
    }

    @ReactMethod
    fun close(deviceId: String?, promise: Promise?) {
        PyroClientHelper.getInstance().disconnect(deviceId)
        // The promise is nullable, so the call still disconnects when none is supplied. Otherwise
        // it resolves with an empty string.
        promise?.resolve("")
    }

    private fun updateHandler(deviceId: String, key: String, promise: Promise) {
        if (handler == null) {
            handler = PyroRnHandler(Looper.getMainLooper())
        }
        // Overwrites the panel id and the promise for this key. Calls for different keys keep
        // their own entries side by side.
        handler.panelId = deviceId
        handler.promiseContainer[key] = promise
    }

    @ReactMethod
    fun getDeviceInfoLocal(deviceId: String, promise: Promise) {
        GlobalVariableByUser.init(reactContext)
        val device = DeviceManager.getDevice(deviceId)
        // Resolves null when the device has no local part or no device info, rather than
        // rejecting.
        promise.resolve(device.local()?.deviceInfo?.name)
    }

    @ReactMethod
    fun deleteDevice(deviceId: String, deviceName: String, promise: Promise) {
        val client = HomeControlClient(reactContext)
        // deletePanel runs on the io scheduler. A false return becomes an error, which rejects the
        // promise on the main thread.
        Observable.create(ObservableOnSubscribe<Unit> { emitter: ObservableEmitter<Unit> ->
            if (client.deletePanel(deviceId, deviceName)) {
                emitter.onNext(Unit)
                emitter.onComplete()
            } else {
                emitter.onError(Exception())
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<Unit>() {
            override fun onNext(t: Unit) {
                // Deletion through the biz layer starts only after the panel-side delete has
                // succeeded, so a local failure leaves the account record untouched.
                deleteEvbezaByHC(deviceName, deviceId, promise)
            }

            override fun onError(e: Throwable) {
                promise.reject(e)
            }

            override fun onComplete() {}
        })
    }

    private fun deleteEvbezaByHC(deviceName: String, deviceId: String, promise: Promise) {
        BizFactory.create(IPyronixBiz::class.java)
                .deleteEvbezaDevice(deviceName, deviceId)
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Unit>() {
                    override fun onNext(aVoid: Unit) {
                        // The channel-list refresh is posted before the promise resolves, so
                        // listeners are already notified when JS sees true.
                        EventBus.getDefault().post(RefreshChannelListViewEvent(2))
                        promise.resolve(true)
                    }

                    override fun onError(throwable: Throwable) {
                        promise.reject(throwable)
                    }

                    override fun onComplete() {}
                })
    }

    @ReactMethod
    fun setEvbezaName(deviceId: String, deviceName: String, promise: Promise) {
        BizFactory.create(IPyronixBiz::class.java)
                .updateDevice(deviceName, deviceId)
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Int>() {
                    override fun onNext(aInt: Int) {
                        Log.i("setEvbezaName", "onNext")
                        // The Int emitted by updateDevice is ignored. Any emission resolves true.
                        promise.resolve(true)
                    }

                    override fun onComplete() {
                        Log.i("setEvbezaName", "onCompleted")
                    }

                    override fun onError(throwable: Throwable) {
                        Log.i("setEvbezaName", "onError")
                        promise.reject(throwable)
                    }
                })
    }

    @ReactMethod
    fun getEvbezaLog(deviceId: String, promise: Promise) {
        mPromise = promise
        // EventBus rejects registering the same subscriber twice, so repeated log requests check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The answer does not come back from this call. It arrives later as a
        // PyroGetHistoryResultEvent handled in onEventMainThread.
        PyroClientHelper.getInstance().getHistory(deviceId)
    }

    @ReactMethod
    fun getLastLog(deviceId: String, promise: Promise) {
        val info = PyroClientHelper.getInstance().getPanelInfo(deviceId)
        // Without cached panel info there is nothing to report, so the promise is rejected with an
        // empty Throwable.
        if (info == null) {
            promise.reject(Throwable())
            return
        }
        val areaBeanList = info.pyroAreaBeanList
        val array = JSONArray()
        // A null or empty area list resolves as "[]". With two areas the result is a JSON array of
        // two objects, one per area, in list order.
        if (areaBeanList?.size ?: 0 > 0 && areaBeanList != null) {
            try {
                for (`object` in areaBeanList) {
                    val item = JSONObject()
                    item.put("name", `object`.name)
                    item.put("armName", `object`.lastSetUser.userName)
                    item.put("armTime", `object`.lastSetUser.date)
                    item.put("disarmName", `object`.lastUnSetUser.userName)
                    item.put("disarmTime", `object`.lastUnSetUser.date)
                    // The permissions are derived from the logged-in user's set and unset area
                    // lists. These are passed as null when the panel has no user info.
                    item.put("armPermission", `object`.hasArmPermission(info.evbezaUserInfo?.setAreas))
                    item.put("disarmPermission", `object`.hasDisarmPermission(info.evbezaUserInfo?.unSerAreas))
                    array.put(item)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        promise.resolve(array.toString())
    }

    @ReactMethod
    fun getAboutInfo(deviceId: String, promise: Promise) {
        val info = PyroClientHelper.getInstance().getPanelInfo(deviceId)
        if (info == null) {
            promise.reject(Throwable())
        } else promise.resolve(JsonUtils.toJson3(info.pyroDeviceInfo))
    }

    /**
     * ThreadMode.MAIN delivers this on the UI thread. It settles whichever promise mPromise holds
     * at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PyroGetHistoryResultEvent) {
        // Unregisters after every result, so each getEvbezaLog call gets exactly one answer.
        if (event.success) {
            val info = event.historyList
            mPromise.resolve(JsonUtils.toJson3(info))
        } else {
            mPromise.reject(Throwable())
        }
        EventBus.getDefault().unregister(this)
    }

    @ReactMethod
    @Throws(UnsupportedEncodingException::class, URISyntaxException::class, JSONException::class)
    fun connect(deviceId: String, userCode: String, password: String, savePwd: Boolean, deviceName: String, promise: Promise) {
        updateHandler(deviceId, "connect", promise)
        // The result reaches JS through the handler entry stored under "connect".
        PyroClientHelper.getInstance().connect(reactContext, deviceId, password, userCode, deviceName, savePwd, handler)
    }

    @ReactMethod
    fun armArea(deviceId: String, areaRef: Int, forceOmit: Boolean, promise: Promise) {
        updateHandler(deviceId, "armArea", promise)
        // forceOmit selects sendRawCommand over sendOperateCommand. Both target the same area
        // reference and settle through the "armArea" entry.
        if (forceOmit)
            PyroClientHelper.getInstance().sendRawCommand(deviceId, areaRef)
        else
            PyroClientHelper.getInstance().sendOperateCommand(deviceId, areaRef)
    }

    @ReactMethod
    fun disarmArea(deviceId: String, areaRef: Int, promise: Promise) {
        updateHandler(deviceId, "disarmArea", promise)
        // Disarm uses the header variant of the operate command, and its reply is matched to the
        // "disarmArea" entry.
        PyroClientHelper.getInstance().sendOperateCommandWithHeader(deviceId, areaRef)
    }

    @ReactMethod
    fun omitInput(deviceId: String, inputRef: Int, omit: Boolean, promise: Promise) {
        updateHandler(deviceId, "omitInput", promise)
        // The boolean is sent as 1 or 0, so omit=true passes 1 to setInputBypass.
        PyroClientHelper.getInstance().setInputBypass(deviceId, inputRef, if (omit) 1 else 0)

    }

    @ReactMethod
    fun turnOutput(deviceId: String, outputRef: Int, on: Boolean, promise: Promise) {
        updateHandler(deviceId, "turnOutput", promise)
        // As with bypass, on=true sends 1 and on=false sends 0 to setOutput.
        PyroClientHelper.getInstance().setOutput(deviceId, outputRef, if (on) 1 else 0)
    }


}
