/*
 * Polls a device with a fixed ISAPI GET request until it answers with result code 0, and reports
 * start, success or timeout to subclasses. startPolling builds one Observable that sends a new
 * request on each subscription. A Timer task then subscribes to it every 5 seconds and counts down
 * a shared retry counter. The private wakeUpListener forwards each event to the abstract onWakeUp
 * hooks, and startHolderPolling is the entry point that wires that listener in. pollTimer and
 * pollTimerTask are kept as fields so that release can stop polling.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver
import java.util.Timer
import java.util.TimerTask

abstract class SolarIPCHolder(
    containerLayout: View,
    provider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(
    containerLayout, provider, compositeDisposable
) {

    companion object {

        @JvmStatic
        fun startHolderPolling(holder: SolarIPCHolder) {
            // Passes the holder's own private listener, so callers reach onWakeUpStart,
            // onWakeUpSuccess and onWakeUpTimeout without building a listener; @JvmStatic lets
            // Java code call this as a static method.
            holder.startPolling(holder.wakeUpListener)
        }

    }

    /**
     * Built once per holder instance when it is constructed, and used by every poll request.
     */
    val deviceApi: DeviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)

    /**
     * Kept so that release can cancel the scheduled task.
     */
    private var pollTimerTask: TimerTask? = null

    private var pollTimer: Timer? = null

    /**
     * 唤醒监听
     */
    interface WakeUpListener {
        /**
         * 唤醒开始
         */
        fun onStart()
        /**
         * 唤醒成功
         */
        fun onSuccess()
        /**
         * 唤醒超时
         */
        fun onTimeout()
    }

    /**
     * 唤醒监听
     */
    private val wakeUpListener = object : WakeUpListener {
        // Each override forwards to the matching abstract hook on the enclosing holder.
        override fun onStart() {
            this@SolarIPCHolder.onWakeUpStart()
        }

        override fun onSuccess() {
            this@SolarIPCHolder.onWakeUpSuccess()
        }

        override fun onTimeout() {
            this@SolarIPCHolder.onWakeUpTimeout()
        }

    }

    /**
     * 唤醒开始
     */
    abstract fun onWakeUpStart()

    /**
     * 唤醒成功
     */
    abstract fun onWakeUpSuccess()

    /**
     * 唤醒超时
     */
    abstract fun onWakeUpTimeout()

    fun startPolling(listener: WakeUpListener) {
        // Returns before notifying the listener when there is no provider or device info, so
        // onStart is never called in that case.
        val deviceInfo = infoProvider?.deviceInfo ?: return
        if (infoProvider == null) {
            return
        }

        // 每次订阅都重新发起请求
        val observable = Observable.fromCallable {
            // The serial comes from the device info read at the start of the method, so every poll
            // targets that one device.
            this@SolarIPCHolder.deviceApi.isapi(
                deviceInfo.deviceSerial,
                19713, "GET /ISAPI/System/consumptionMode?format=json\r\n"
            ).execute() as TransmissionResp
        }

        //发起唤醒
        listener.onStart()

        // Checked and decremented before each request: ticks with 6 down to 1 send requests, which
        // makes 6 requests at 0, 5, 10, 15, 20 and 25 seconds; the seventh tick sees 0 and stops
        // the timer.
        var times = 6
        val timer = Timer()
        pollTimer = timer
        pollTimerTask = object : TimerTask() {
            override fun run() {
                // 当重试次数为0时，结束任务
                // 重试次数
                if (times-- == 0) {
                    // Cancels both the task and its Timer, so no further ticks run.
                    pollTimerTask?.cancel()
                    timer.cancel()
                    return
                }
                subscribe(observable, object : DefaultObserver<Any>() {

                    override fun onNext(t: Any) {
                        val rsp = t as TransmissionResp
                        // Result code 0 counts as a successful wake-up; polling stops and
                        // onSuccess fires once.
                        if (rsp.resultCode == 0) {
                            pollTimerTask?.cancel()
                            timer.cancel()
                            listener.onSuccess()
                        } else {
                            //若轮训结束还是失败，提示唤醒超时
                            if (times == 0) {
                                listener.onTimeout()
                            }
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // Errors are handled like non-zero results: they are ignored until the
                        // counter reaches 0.
                        if (times == 0) {
                            listener.onTimeout()
                        }
                    }
                })
            }
        }
        // The first run starts at once with no delay. The Timer is kept, so stopping cancels both
        // pollTimerTask and its Timer thread.
        timer.scheduleAtFixedRate(pollTimerTask, 0, 5000)
    }


    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) {
            return false
        }
        // The holder applies only when the device is a solar IPC and is also online.
        return ext.isSolarIPC() && ext.isOnline
    }

    override fun release() {
        super.release()
        // Stops any pending poll and drops both references, so a later release does nothing more.
        pollTimerTask?.cancel()
        pollTimerTask = null
        pollTimer?.cancel()
        pollTimer = null
    }
}
