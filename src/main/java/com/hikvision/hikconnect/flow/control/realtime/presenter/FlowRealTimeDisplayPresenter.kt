/*
 * Drives the real-time occupancy view from the shared FlowDeviceConnectInteractor singleton.
 * initData loads the group whose threshold caps occupancy, replays the interactor's accumulated
 * enter and leave counts through the live count listener, and starts a timer that later hides the
 * title. While resumed, the presenter keeps both of its listeners attached to the interactor, and
 * onStop detaches them. onDestroy cancels the timer and stops both receiving and connecting.
 */
package com.hikvision.hikconnect.flow.control.realtime.presenter

import android.os.CountDownTimer
import com.hikvision.hikconnect.flow.control.connect.interactor.FlowDeviceConnectInteractor
import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService
import com.hikvision.hikconnect.flow.control.realtime.contract.FlowRealTimeDisplayContract
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.util.LogUtil

class FlowRealTimeDisplayPresenter(var view: FlowRealTimeDisplayContract.View) : BasePresenter(view), FlowRealTimeDisplayContract.Presenter {

    /**
     * Stays null until initData runs; while it is null, count callbacks change nothing on screen.
     */
    private var groupEntity: FlowGroupEntity? = null
    /**
     * Only reassigned here: each startTitleShowTimer call replaces it, and onDestroy clears it.
     */
    var titleShowTimer: CountDownTimer? = null
        private set

    /**
     * Built once, so initData and onResume hand the interactor the same object.
     */
    private val msgListener: FlowDeviceConnectInteractor.FlowMsgListener by lazy {
        object : FlowDeviceConnectInteractor.FlowMsgListener {
            override fun onCountChanged(enterNum: Int, leaveNum: Int) {
                LogUtil.debug(TAG, "FlowMsgListener Callback: enterNum = $enterNum, leaveNum = $leaveNum")
                groupEntity?.let {
                    with(view) {
                        it.groupName
                        clearDisplay()
                        // Occupancy is entries minus exits, floored at zero: enter 12 and leave 15
                        // gives 0.
                        var validCount = enterNum - leaveNum
                        if (validCount < 0) {
                            validCount = 0
                        }
                        // Remaining places are the threshold minus occupancy, floored at zero:
                        // threshold 50 and occupancy 48 gives 2, while occupancy 53 gives 0.
                        var rest = it.threshold - validCount
                        if (rest < 0) {
                            rest = 0
                        }
                        // true while places remain; false (occupancy at the threshold) makes the
                        // view show its no-places-left warning.
                        setWarningVisible(rest != 0)
                        showPeopleCount(validCount, rest)
                    }
                }
            }
        }
    }

    /**
     * A single instance, so onStop removes exactly the object that onResume added.
     */
    private val exceptionListener: FlowDeviceConnectEntity.FlowDeviceConnectListener by lazy {
        object : FlowDeviceConnectEntity.FlowDeviceConnectListener {
            override fun onStatusChanged(hasDeviceUnConnected: Boolean) {
                LogUtil.debug(TAG, "FlowDeviceConnectListener Callback:hasDeviceUnConnected = $hasDeviceUnConnected")
                view.setDeviceDisconnected(hasDeviceUnConnected)
            }
        }
    }

    /**
     * 读取分组（人数上限）并按当前累计人数刷新显示，标题栏随后自动隐藏
     */
    fun initData(groupId: String) {
        // Must run before the replay below, because onCountChanged ignores counts while
        // groupEntity is null.
        groupEntity = FlowGroupService.findGroupById(groupId)
        with(FlowDeviceConnectInteractor.getInstance()) {
            // Shows the counts gathered so far right away instead of waiting for the next
            // callback.
            this@FlowRealTimeDisplayPresenter.msgListener.onCountChanged(enterCount, leaveCount)
        }
        startTitleShowTimer()
    }

    /**
     * 标题栏显示 TITLE_SHOW_MILLIS 后隐藏；重新开始计时会取消上一次
     */
    fun startTitleShowTimer() {
        // Cancelling first keeps an older timer from also calling hideTitle.
        titleShowTimer?.cancel()
        // The tick interval equals the full duration and onTick is empty, so only onFinish acts,
        // hiding the title 5000 ms after start.
        titleShowTimer = object : CountDownTimer(TITLE_SHOW_MILLIS, TITLE_SHOW_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                view.hideTitle()
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        with(view) {
            // Syncs the disconnection state on resume, since status changes made while stopped
            // were not delivered.
            setDeviceDisconnected(FlowDeviceConnectInteractor.getInstance().hasPending)
        }
        with(FlowDeviceConnectInteractor.getInstance()) {
            addDeviceConnectListener(exceptionListener)
            // Assigning the interactor's listener property replaces whatever listener it held.
            msgListener = this@FlowRealTimeDisplayPresenter.msgListener
        }
    }

    override fun onStop() {
        super.onStop()
        with(FlowDeviceConnectInteractor.getInstance()) {
            removeDeviceConnectListener(exceptionListener)
            // With the property cleared, no count callbacks reach the view while it is stopped.
            msgListener = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps a pending timer from calling hideTitle after destruction.
        titleShowTimer?.cancel()
        titleShowTimer = null
        with(FlowDeviceConnectInteractor.getInstance()) {
            stopFlowReceive()
            stopDeviceConnect()
        }
    }

    companion object {
        private const val TAG = "FlowRealTimeDisplayPresenter"
        private const val TITLE_SHOW_MILLIS = 5000L

        @JvmStatic
        fun releaseInteractor() {
            FlowDeviceConnectInteractor.getInstance().stopFlowReceive()
        }
    }
}
