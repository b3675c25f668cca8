/*
 * Reads and switches a camera channel's supplement light through DeviceOptionRepository, doing the
 * work on the io scheduler and delivering results on the main thread. The light state is kept in
 * cameraInfo.cameraInfoEx.cameraId. After each change, every registered
 * SupplementLightControllerCallback receives onAlarmSuccess. onPlayStart links playback success to
 * the read, and playback failure writes 2 so that a later read is allowed. clearCallback cancels
 * requests and resets both the cache and the state.
 */
package com.hikvision.hikconnect.liveplay.base.component.supplementlight.controller

import android.os.Message
import com.google.common.base.Optional
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SupplementLight
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class SupplementLightController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {
    /**
     * Collects every request subscription so that clearCallback can cancel any still running.
     */
    private val disposables = CompositeDisposable()

    //设备状态缓存，请求进行中时不重复发起请求
    private val statusCache = HashMap<String, Int>()

    //请求中、请求成功、请求失败时缓存的标志
    private val pendingStatus = 1
    private val successStatus = 2
    private val errorStatus = 3

    /**
     * Reads the light state once. It needs support, a version and a channel, a cameraId that is
     * null or 2, no request pending for the same key, and isRecording true.
     */
    fun setSupplementLight() {
        if (cameraInfo?.isSupportSupplementLight() != true) return
        val model = cameraInfo?.deviceInfo?.deviceVersion
        val index = cameraInfo?.cameraInfoEx?.channelNo
        if (model == null || index == null) return
        val status = cameraInfo?.cameraInfoEx?.cameraId
        // After onError writes 0, for example, this returns, so no retry happens until
        // clearCallback resets the value to null.
        if (status != null && status != 2) return //已有状态（2除外）时不再获取

        val cache = statusCache["$index@$model"]

        if (cache == pendingStatus) {
            return
        }
        if (!isRecording) return

        // Marked before subscribing so that a second call made during the request returns at the
        // pending check above.
        statusCache["$index@$model"] = pendingStatus

        DeviceOptionRepository
            .getSupplementLight(model, index)
            .rxGet()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(Consumer<Disposable> { d -> disposables.add(d) })
            .subscribe(object : DefaultObserver<Optional<SupplementLight>>() {
                override fun onError(e: Throwable) {
                    statusCache["$index@$model"] = errorStatus
                    // Writing 0 stops later calls from fetching again. Listeners are still
                    // notified with onAlarmSuccess.
                    cameraInfo?.cameraInfoEx?.cameraId = 0
                    for (callback in callbacks) {
                        if (callback is SupplementLightControllerCallback) {
                            callback.onAlarmSuccess()
                        }
                    }
                }

                override fun onComplete() {}

                override fun onNext(optional: Optional<SupplementLight>) {
                    statusCache["$index@$model"] = successStatus
                    // An empty result records success but leaves cameraId and the callbacks
                    // untouched. A null lightStatus is stored as 0.
                    val light = optional.orNull() ?: return
                    cameraInfo?.cameraInfoEx?.cameraId = light.lightStatus ?: 0
                    for (callback in callbacks) {
                        if (callback is SupplementLightControllerCallback) {
                            callback.onAlarmSuccess()
                        }
                    }
                }
            })
    }

    /**
     * Switches the light on (1) or off (0); SetSupplementLightObserver records the new state and
     * tells the callbacks.
     */
    fun setSupplementLight(state: Int) {
        // A missing serial or channel returns before any dialog is shown.
        val deviceSerial = cameraInfo?.cameraInfoEx?.deviceSerial ?: return
        val channelNo = cameraInfo?.cameraInfoEx?.channelNo ?: return
        view.showWaitingDialog()
        DeviceOptionRepository
            .setSupplementLight(deviceSerial, channelNo, state)
            .rxGet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Consumer<Disposable> { d -> disposables.add(d) })
            .subscribe(SetSupplementLightObserver(this, state))
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // A new callback is registered on each play start. Success triggers the read, and failure
        // writes 2 so the stored value does not block the next setSupplementLight call.
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                super.onPlaySuccess()
                setSupplementLight()
            }

            override fun onPlayFailure(errorCode: Int) {
                super.onPlayFailure(errorCode)
                cameraInfo?.cameraInfoEx?.cameraId = 2
                for (callback in callbacks) {
                    if (callback is SupplementLightControllerCallback) {
                        callback.onAlarmSuccess()
                    }
                }
            }
        })
        // Also reads right away when isRecording already holds, without waiting for play success.
        if (isRecording) {
            setSupplementLight()
        }

    }

    /**
     * Declines every message by returning false.
     */
    override fun handleMessage(what: Int, msg: Message): Boolean {
        return false;
    }

    override fun clearCallback() {
        super.clearCallback()
        disposables.clear()
        statusCache.clear()

        // Setting null lets the next setSupplementLight call fetch again.
        cameraInfo?.cameraInfoEx?.cameraId = null
    }

    /**
     * Treats any emitted value as success and stores the requested state rather than reading it
     * from the response. On error, the stored state is left as it was and a failure toast is
     * shown.
     */
    class SetSupplementLightObserver(private val controller: SupplementLightController, private val state: Int) :
        DefaultObserver<Any>() {
        override fun onComplete() {
        }

        override fun onNext(t: Any) {
            controller.view.dismissWaitingDialog()
            //设置成功后，对当前界面上的组件进行赋值。
            controller.cameraInfo?.cameraInfoEx?.cameraId = state
            for (callback in controller.callbacks) {
                if (callback is SupplementLightControllerCallback) {
                    callback.onAlarmSuccess()
                }
            }
        }

        override fun onError(e: Throwable) {
            controller.view.dismissWaitingDialog()
            controller.view.showToast(R.string.hc_public_operational_fail)
        }
    }

}
