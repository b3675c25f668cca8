/*
 * Starts a device repair by adding the serial number to a white list through the repository, then
 * hands the work to the search workers. On error it stops the presenter's time meter and tells the
 * view the repair failed. On success, if the meter's current second is above 0, it sets state 3 on
 * every SearchWorker among the meter's workers. Its tick, timeout and stop callbacks do nothing.
 */
package com.hikvision.hikconnect.add.search.illegalcode

import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.timer.IWorker
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

class RepairWorker(
        private val presenter: DeviceRepairPresenter,
        private val deviceSN: String) : IWorker<DeviceRepairPresenter> {
    override fun onStart() {
        val addFlowable: Observable<Any> = DeviceOperateRepository.addWhiteList(deviceSN).rxGet().map { it as Any }
        presenter.subscribeOnMainThread(addFlowable, object : DefaultObserver<Any>() {
            override fun onError(e: Throwable) {
                LogUtil.printDebug("DeviceRepair", "add the device to whitelist failed!")
                presenter.timeMeter.stop()
                presenter.view.onRepairFailed()
            }

            override fun onNext(o: Any) {
                LogUtil.printDebug("DeviceRepair", "add the device to whitelist successfully!")
                // When currentSecond is 0, no worker is switched, so no search is started from
                // here.
                if (presenter.timeMeter.currentSecond > 0) {
                    // state 3: the search workers start searching on their next tick
                    presenter.timeMeter.mWorkers.forEach { worker -> (worker as? IWorker<*> as? SearchWorker)?.state = 3 }
                }
            }

            override fun onComplete() {
            }
        })

    }

    override fun onTick(tick: Int) {
    }

    override fun onTimeout() {
    }

    override fun onStop() {
    }
}
