/*
 * Polls the device manager for this serial's remote device info on an IO thread until the device
 * reports online, waiting 3 seconds between checks. When it is online, it posts a refresh event on
 * EventBus. Back on the main thread, it then stops the presenter's time meter and shows progress,
 * unless a timeout came first. The poll loop and the timer callbacks share state through
 * synchronized accessors. The loop runs only while state is 2, so onStop, onTimeout or resetState
 * end it at its next check. A blank serial only logs an error and starts nothing.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.wokers

import android.text.TextUtils
import com.hikvision.hikconnect.add.netconnect.reconfig.fragment.ReconfigNetworkMainPresenter
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.timer.IWorker
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import org.greenrobot.eventbus.EventBus

class RemoteSearchWorker(private val deviceSerialNo: String, private val presenter: ReconfigNetworkMainPresenter) : IWorker<ReconfigNetworkMainPresenter> {
    /**
     * Cleared by onStart and set by onTimeout; the main-thread subscriber checks it so that a
     * success arriving after a timeout leaves the view alone.
     */
    private var stopped = false
    /**
     * 1-idle
     * 2-searching
     * 3-stopped
     */
    @set:Synchronized
    @get:Synchronized
    var state = 1
        private set

    override fun onStart() {
        stopped = false
        if (TextUtils.isEmpty(deviceSerialNo)) {
            LogUtil.error(TAG, "deviceSN can not be blank!!!")
            return
        }
        // The callable runs only on subscribe, after state is set to 2. It yields 1 when the
        // device is online, and 0 once state leaves 2.
        val call = Observable.fromCallable(Callable<Int> {
            while (state == 2) {
                try {
                    val device = DeviceManager.getDevice(deviceSerialNo)
                    val deviceInfo = device!!.remote() as DeviceInfoExt?

                    if (deviceInfo != null && deviceInfo.isOnline) {
                        // Going back to idle 1 ends the search before the result is emitted.
                        state = 1
                        postRefreshEvent()
                        return@Callable 1
                    } else {
                        // Offline or no info: waits before polling again, so a state change is
                        // noticed up to 3 seconds late.
                        Thread.sleep(3000)
                    }
                } catch (ex: Exception) {
                }

            }

            0
        })

        // Must precede subscribe; otherwise the loop condition would fail at once and the callable
        // would yield 0.
        state = 2
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (result == null) {
                        return@Consumer
                    }
                    // A result of 0 means the search was ended by a state change, and nothing is
                    // shown.
                    if (result == 1) {
                        if (!isStopped()) {
                            presenter.timeMeter.stop()
                            presenter.view.showProgress()
                        }
                    }
                })
    }

    override fun onTick(tick: Int) {}

    /**
     * Setting state 3 makes the poll loop exit, and stopped suppresses a result already in flight.
     */
    override fun onTimeout() {
        stopped = true
        state = 3
        presenter.view.hideProgress()
    }

    override fun onStop() {
        state = 3
    }

    @Synchronized
    fun isStopped(): Boolean {
        return stopped
    }

    @Synchronized
    fun resetState() {
        // Idle also ends a running poll loop, which continues only while state is 2.
        state = 1
    }

    companion object {
        private const val TAG = "RemoteSearchWorker"

        fun postRefreshEvent() {
            val event = RefreshChannelListViewEvent()
            EventBus.getDefault().post(event)
        }
    }
}
