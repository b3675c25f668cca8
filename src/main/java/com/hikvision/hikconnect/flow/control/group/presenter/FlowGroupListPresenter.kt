/*
 * Drives the flow-group list screen. It loads the groups, wraps them in list items and keeps them
 * fresh with a five-second timer. refresh stops the timer, sends a request and reloads the alarm
 * text. A manual request restarts the timer whether it succeeds or fails, while requests fired by
 * the timer never do. On failure the list is redrawn from the service's snapshot. Every list
 * starts with a report item and a title item, followed by the group models or one empty marker.
 */
package com.hikvision.hikconnect.flow.control.group.presenter

import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.flow.control.group.contract.FlowGroupListContract
import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupEmptyModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupReportModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupTitleModel
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService
import com.hikvision.hikconnect.flow.control.param.RequestFlowGroupParam
import com.hikvision.hikconnect.flow.control.report.PassengerFlowAlarmManager
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.LocalInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FlowGroupListPresenter(var view: FlowGroupListContract.View) : BasePresenter(view),
    FlowGroupListContract.Presenter {
    /**
     * Kept so that stopAutoRefresh can cancel a request that is still in flight.
     */
    private var requestDisposable: Disposable? = null
    private var timerDisposable: Disposable? = null

    /**
     * 上次存在有效的告警信息
     */
    private var reportInfo : String = ""

    /**
     * Stopping first keeps a running timer from firing alongside this manual request; the timer
     * restarts once the request finishes.
     */
    override fun refresh(showLoading: Boolean) {
        stopAutoRefresh()
        requestFlowGroups(showLoading, false)
        refreshReportInfo()
    }

    /**
     * fromTimer separates timer polls from manual loads: only manual loads show errors and restart
     * the timer. The flag is also passed on to the service call.
     */
    private fun requestFlowGroups(showLoading: Boolean, fromTimer: Boolean) {
        if (showLoading) {
            view.showWaitingDialog()
        }
        val param = RequestFlowGroupParam()
        val userInfo = AccountManager.getUserInfo()
        // With no logged-in user, no request is sent; a local error with code 400002 takes the
        // usual failure path instead.
        if (userInfo == null) {
            showRequestError(fromTimer, FlowApiException("", 400002))
            return
        }
        param.email = userInfo.email
        param.phone = userInfo.phone
        param.userName = userInfo.username
        // Each call overwrites requestDisposable, so stopAutoRefresh can only cancel the most
        // recent request.
        requestDisposable = FlowGroupService.requestFlowGroupList(param, fromTimer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissWaitingDialog()
                val items = buildItems(it)
                view.showGroupList(items)
                // Timer polls skip this, so the running interval is not torn down and rebuilt on
                // every tick.
                if (!fromTimer) {
                    startAutoRefresh()
                }
            }, {
                val e = FlowApiException.processThrowable(it)
                showRequestError(fromTimer, e)
            })
    }

    /**
     * Failed timer polls stay silent, while failed manual loads show the message and start
     * polling. Either way the list is rebuilt from the service snapshot; a null or empty snapshot
     * yields the empty marker.
     */
    private fun showRequestError(fromTimer: Boolean, e: FlowApiException) {
        view.dismissWaitingDialog()
        if (fromTimer.not()) {
            view.showErrorMessage(e.message!!)
            startAutoRefresh()
        }
        val items = buildItems(FlowGroupService.snapshotGroupList())
        view.showGroupList(items)
    }

    /**
     * Calling stopAutoRefresh first prevents two timers from running at once, though it also
     * cancels any pending request. The first tick comes only after a full five seconds, and ticks
     * are handled on the main thread because the handler calls view methods.
     */
    override fun startAutoRefresh() {
        stopAutoRefresh()
        // every 5 seconds: reload the groups and the alarm info
        timerDisposable = Observable.interval(5L, 5L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Long> {
                requestFlowGroups(false, true)
                refreshReportInfo()
            })
            .subscribe()
    }

    /**
     * Cancels both the timer and any pending request; null or already-disposed handles are left
     * alone.
     */
    override fun stopAutoRefresh() {
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        requestDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Redraws the list from the groups the service already holds, without a request.
     */
    fun refreshListLocal() {
        view.showGroupList(buildItems(FlowGroupService.snapshotGroupList()))
    }

    /**
     * The callback keeps the last non-blank alarm text, so a blank result does not erase earlier
     * text. The no-alarm tip is used only while no text has ever been stored.
     */
    private fun refreshReportInfo() {
        val context = LocalInfo.getInstance().context
        PassengerFlowAlarmManager.loadLatestAlarm(context) { info ->
            if (info.isNotBlank()) {
                reportInfo = info
            }
            if (reportInfo.isBlank()) {
                reportInfo = context.getString(R.string.no_alarm_tip)
            }
            view.updateReportTime(reportInfo)
        }
    }

    /**
     * The report item copies reportInfo at call time, so it shows the text from the latest
     * refreshReportInfo callback that has already run.
     */
    fun buildItems(flowGroups: List<FlowGroupEntity>?): List<Any> {
        val items: MutableList<Any> = mutableListOf()

        items.add(FlowGroupReportModel().apply {
            content = reportInfo
        })

        items.add(FlowGroupTitleModel())

        // A null or an empty list both give a single empty marker after the title.
        if (flowGroups.isNullOrEmpty()) {
            items.add(FlowGroupEmptyModel())
        } else {
            var model: FlowGroupModel
            flowGroups.forEach {
                model = FlowGroupModel()
                model.loadFromEntity(it)
                items.add(model)
            }
        }

        return items
    }
}
