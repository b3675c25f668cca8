/*
 * Searches the repository for a device by serial number once a repair asks for it. Setting state
 * to 3 from outside makes the next onTick move to state 2 and subscribe to a callable. The
 * callable retries the remote search every 5 seconds until a call returns or running is cleared. A
 * present result stops the time meter and shows the result. onTimeout and onStop clear running so
 * the loop ends, and a timeout also reports failure to the view.
 */
package com.hikvision.hikconnect.add.search.illegalcode

import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.timer.IWorker
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.util.concurrent.Callable

class SearchWorker(val presenter: DeviceRepairPresenter,
                   private val deviceSN: String) : IWorker<DeviceRepairPresenter> {

    /**
     * Read by the search loop and cleared by onTimeout and onStop; each new search resets it to
     * true.
     */
    private var running = true

    override fun onStart() {
    }

    /**
     * 1: idle, 3: search requested, 2: search started
     */
    internal var state = 1

    override fun onTick(tick: Int) {
        if (state == 3) {
            // Moving to 2 before subscribing makes later ticks skip this block, so each request
            // starts only one search.
            state = 2
            running = true
            val searchFlowable = Observable.fromCallable(object : Callable<Optional<SearchDeviceInfo>> {
                override fun call(): Optional<SearchDeviceInfo> {
                    while (running) {
                        LogUtil.printDebug("DeviceRepair", "device repair search device!")
                        try {
                            return Optional.fromNullable(
                                    DeviceOperateRepository
                                            .searchDevice(deviceSN).remote())
                        } catch (e: Exception) {
                            try {
                                Thread.sleep(5000)
                            } catch (e2: Exception) {
                            }

                        }

                    }
                    // Reached only after running is cleared; the empty Optional makes onNext do
                    // nothing.
                    return Optional.fromNullable<SearchDeviceInfo>(null)
                }
            })
            presenter.subscribeOnMainThread(searchFlowable,
                    object : DefaultObserver<Optional<SearchDeviceInfo>>() {
                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(t: Optional<SearchDeviceInfo>) {
                            if (t.isPresent) {
                                val info = t.get()
                                presenter.timeMeter.stop()
                                presenter.view.showRepairResult(info)
                            }
                        }
                    })
        }
    }

    override fun onTimeout() {
        running = false
        presenter.view.onRepairFailed()
    }

    override fun onStop() {
        running = false
    }

    companion object {}
}
