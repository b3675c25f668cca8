/*
 * Runs the reconfiguration search. startReconfig builds a TimeMeter that counts down sumTime,
 * sends each tick to the view, and runs a remote-search worker plus, for non-special devices, a
 * SADP worker for the serial. Workers report found devices to handleDeviceInfo, which either
 * completes at once when isReconfigDone is set or, for status 1 or 2, stops the timer and asks the
 * view to activate the device.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.fragment

import com.hikvision.hikconnect.sdk.util.timer.IWorker
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.reconfig.wokers.RemoteSearchWorker
import com.hikvision.hikconnect.add.netconnect.reconfig.wokers.SadpWorker
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.timer.OnTimeUpdateListener
import com.hikvision.hikconnect.sdk.util.timer.TimeMeter
import com.hikvision.ys.pub.sadp.SadpDeviceInfo

/**
 * 重新配网
 */
class ReconfigNetworkMainPresenter(val view: ReconfigNetworkMainContract.View) : BasePresenter(view), ReconfigNetworkMainContract.Presenter {
    /**
     * Created by startReconfig; handleDeviceInfo and onDestroy throw if it never ran.
     */
    lateinit var timeMeter: TimeMeter
    var isReconfigDone = false

    fun startReconfig(serialNo: String, sumTime: Int) {
        timeMeter = TimeMeter(object : OnTimeUpdateListener {
            override fun onTimeUpdate(time: Long) {
                view.showMessage(time.toString())
            }
        })

        if (!AddDeviceDataInstance.getInstance().isSpecialDevice)
            timeMeter.mWorkers.add(SadpWorker(serialNo, this) as IWorker<Any>)

        timeMeter.mWorkers.add(RemoteSearchWorker(serialNo, this) as IWorker<Any>)

        timeMeter.sumTime = sumTime
        timeMeter.start()
    }

    fun handleDeviceInfo(deviceInfo: SadpDeviceInfo) {
        if (isReconfigDone) {
            timeMeter.stop()
            view.showProgress()
            return
        }

        // Status 3 only logs, leaving the timer and workers running; any other status besides 1, 2
        // and 3 is ignored.
        when (deviceInfo.status) {
            1, 2 -> {
                timeMeter.stop()
                view.showDeviceInfo(deviceInfo)
            }
            3 -> {
                LogUtil.debug("ReconfigNetworkMainPresenter", "no need to active device!!!")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timeMeter.stop()
    }
}
