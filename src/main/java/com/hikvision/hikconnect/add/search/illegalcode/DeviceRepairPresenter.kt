/*
 * Drives the repair by building a TimeMeter that carries a repair worker and a search worker for
 * the same serial number. The meter's ticks reach the view through CountTimeUpdateListener.
 * startRepaire must run before onDestroy, because timeMeter is lateinit and stopping it reads that
 * field.
 */
package com.hikvision.hikconnect.add.search.illegalcode

import com.hikvision.hikconnect.sdk.util.timer.IWorker
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.util.timer.TimeMeter

class DeviceRepairPresenter(view: DeviceRepairContract.View) : BasePresenter(view),
    DeviceRepairContract.Presenter {
    internal val view: DeviceRepairContract.View = view
    internal lateinit var timeMeter: TimeMeter

    /**
     * 启动倒计时, 并加入修复和搜索任务
     */
    fun startRepaire(serialNo: String) {
        timeMeter = TimeMeter(CountTimeUpdateListener(this))
        // Both workers share this presenter, so either one can reach the view.
        timeMeter.mWorkers.add(RepairWorker(this, serialNo) as IWorker<Any>)
        timeMeter.mWorkers.add(SearchWorker(this, serialNo) as IWorker<Any>)
        timeMeter.sumTime = 120
        timeMeter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and its workers, so ticks no longer reach a destroyed view.
        timeMeter.stop()
    }
}
