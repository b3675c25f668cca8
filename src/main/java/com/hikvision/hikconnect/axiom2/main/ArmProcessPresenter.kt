/*
 * Runs an arm-progress screen for one area (subSysId) or for all areas (subSysId -1). It polls the
 * hub's arm status and turns each answer into a handler message code. The handler runs the
 * exit-delay countdown, polls again every 2 seconds while any area is still arming, and closes the
 * view once a final result arrives. Fields shared across polls hold the state: the countdown
 * starts only on the first answer, finished areas are left out of later requests, and their result
 * lines and faults build up for the final summary. cancelArm, cancelDisarm and onDestroy first
 * drop every queued handler message, which ends the countdown and the polling.
 */
package com.hikvision.hikconnect.axiom2.main

import io.reactivex.Observable
import com.hikvision.hikconnect.axiom2.http.bean.ArmReq
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ArmStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListItem
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmStatusEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import org.greenrobot.eventbus.EventBus

/**
 * flag 2 changes only which toasts and refresh events are shown at the end; subSysId -1 switches
 * every request to all areas.
 */
class ArmProcessPresenter(val view: ArmProcessContract.View,
                          internal val subSysId: Int,
                          private val context: Context,
                          private val deviceId: String,
                          val flag: Int) : BasePresenter(view), ArmProcessContract.Presenter {

    /**
     * Stays null until the first status answer sets it, so the countdown starts once and later
     * polls never restart it.
     */
    private var exitDelayTime: Int? = null

    /**
     * Ids of areas that already reached a final status; each poll in queryAllArmStatus leaves them
     * out, and the result branches use it to record an area only once.
     */
    private var handledSubSysIds = ArrayList<Int>()

    /**
     * One result line per finished area, in the order the areas finished; it is shown again in
     * full after every poll.
     */
    private val messages = ArrayList<String>()

    /**
     * Areas that failed or ended disarmed; at code 9 an empty list means every area armed.
     */
    private val failedSubSysIds = ArrayList<Int>()

    /**
     * Fault texts for each failed area id; at code 9 they are merged and duplicates are dropped.
     */
    private val faultMessages = HashMap<Int, List<String>>()

    private var hasFailed = false

    /**
     * Read once when the presenter is built; it picks which area cache queryAllArmStatus reads.
     */
    private val ready = Axiom2DataManager.getInstance().isReady()

    // what: 0 start countdown, 1 countdown tick, 2 arm error, 3 armed, 4 arm failed,
    // 6 disarmed, 7 poll again, 8 status text, 9 all subsystems finished
    private val handler = object : Handler() {
        // Codes 0, 1, 2, 7 and 8 return early; only 3, 4, 6 and 9 fall through to dismissView at
        // the end. Unknown codes are ignored.
        override fun handleMessage(msg: Message?) {
            if (msg?.what == 1) {
                view.updateTime(msg.obj as Int)
                // Countdown example: code 0 with 3 shows 3 and queues 2; the ticks then show 2, 1
                // and 0, and the tick that shows 0 queues nothing more.
                if (msg.obj as Int > 0) {
                    sendTimeUpdateDelayed(msg.obj as Int - 1)
                }
                return
            } else if (msg?.what == 0) {
                view.hideLoading()
                view.showTime()
                view.updateTime(msg.obj as Int)
                sendTimeUpdateDelayed(msg.obj as Int - 1)
                return
            } else if (msg?.what == 2) {
                // Null or empty fault text gives the plain failure toast; otherwise the fault text
                // is appended to it.
                if (!TextUtils.isEmpty(msg.obj as String?)) {
                    view.showToast("${context.getString(R.string.arm_fail)} ${msg.obj as String}")
                } else {
                    view.showToastRes(R.string.arm_fail)
                }
                view.dismissView()
                return
            } else if (msg?.what == 3) {
                view.showToastRes(R.string.arm_success)
                EventBus.getDefault().post(RefreshAX2Event(21))
            } else if (msg?.what == 4) {
                view.showToastRes(R.string.arm_fail)
            } else if (msg?.what == 6) {
                view.showToast(context.getString(R.string.subsystem_disarmed))
                EventBus.getDefault().post(RefreshAX2Event(21))
            } else if (msg?.what == 7) {
                if (subSysId == -1) {
                    queryAllArmStatus(false)
                } else {
                    queryArmStatus(false)
                }
                return
            } else if (msg?.what == 8) {
                view.showStatus(msg.obj as String)
                return
            } else if (msg?.what == 9) {
                // Code 9 means no area is still arming. Success shows a toast only when flag is 2
                // and posts the refresh event otherwise, and both cases refresh the tablet home.
                if (failedSubSysIds.isEmpty()) {
                    if (flag == 2) {
                        view.showToastRes(R.string.arm_success)
                    } else {
                        EventBus.getDefault().post(RefreshAX2Event(21))
                    }
                    ARouter.getInstance().navigation(Axiom2Service::class.java).refreshTabletHome(deviceId, 1)
                } else {
                    val msgs = ArrayList<String>()
                    val sb = StringBuilder()
                    sb.append(context.getString(R.string.arm_fail))
                    for ((_, value) in faultMessages) {
                        for (msg in value) {
                            if (!msgs.contains(msg)) {
                                msgs.add(msg)
                            }
                        }
                    }
                    // Messages at indexes 0 to 10 (eleven of them) are each added as ", text", and
                    // every later one adds "...".
                    msgs.forEachIndexed { i, it ->
                        if (i > 10) {
                            sb.append("...")
                        } else {
                            sb.append(", $it")
                        }
                    }
                    view.showToast(sb.toString())
                    if (flag != 2) {
                        EventBus.getDefault().post(RefreshAX2Event(21))
                    }
                }
            } else {
                return
            }
            view.dismissView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view.hideLoading()
        // Drops the queued countdown ticks and polls so that none of them reaches the view after
        // destroy.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Posts code 2; the handler shows the failure toast and closes the view.
     */
    private fun sendErrorMessage(msg: String?) {
        val message = Message()
        message.what = 2
        message.obj = msg
        handler.sendMessage(message)
    }

    /** Follows the arm progress (exit delay, faults, result) of this presenter's area. */
    fun startSubSysProcess(showLoading: Boolean) {
        queryArmStatus(showLoading)
    }

    /** Follows the arm progress of every area of the hub. */
    fun startGlobalProcess(showLoading: Boolean) {
        queryAllArmStatus(showLoading)
    }

    /**
     * Arms now, the given way (away or stay): this presenter's area, or every enabled area when
     * subSysId is -1.
     */
    fun cancelArm(armWay: String) {
        // Stops the countdown and polling first, so a queued poll result cannot close the view
        // while the arm request runs.
        handler.removeCallbacksAndMessages(null)
        view.showLoadingDefault()
        val request = if (subSysId != -1) {
            Axiom2HttpUtil.armSubSys(deviceId, subSysId.toString(), armWay)
        } else {
            val req = ArmReq()
            // Each enabled cached area becomes one list entry with its id and the chosen arm way;
            // all areas go in a single request.
            req.SubSysList = Axiom2DataManager.getInstance().subSysCacheInfos.filter { it.enabled }.map { area ->
                ArmReq.ArmSubSysListItem().apply {
                    SubSys = ArmReq.ArmSubSys().apply {
                        id = area.id
                        armType = armWay
                    }
                }
            }
            Axiom2HttpUtil.arm(deviceId, req)
        }
        // ArmSubscriber hides the loading, shows the result and closes the view.
        subscribe2(request, ArmSubscriber(this, view))
    }

    /** Disarms this presenter's area, or every area when subSysId is -1. */
    fun cancelDisarm() {
        handler.removeCallbacksAndMessages(null)
        view.showLoadingDefault()
        val request = if (subSysId != -1) {
            Axiom2HttpUtil.disarmSubsys(deviceId, subSysId.toString())
        } else {
            // One request per enabled area; the result is shown once, after the last answer.
            Observable.merge(Axiom2DataManager.getInstance().subSysCacheInfos.filter { it.enabled }
                .map { Axiom2HttpUtil.disarmSubsys(deviceId, it.id.toString()) }).takeLast(1)
        }
        // DisarmSubscriber gets the single disarm reply, or the last reply of the merged requests.
        subscribe2(request, DisarmSubscriber(this, view))
    }

    /**
     * Asks for the status of subSysId only; later polls come through code 7 every 2 seconds until
     * a final status arrives.
     */
    fun queryArmStatus(showLoading: Boolean) {
        val req = SubSysListReq()
        val reqSubsys = SubSysListItem()
        reqSubsys.SubSys = SubSysInfo()
        reqSubsys.SubSys.id = subSysId
        req.SubSysList = arrayListOf(reqSubsys)
        if (showLoading) {
            view.showLoadingDefault()
        }
        val resp = Axiom2HttpUtil.getArmStatus(deviceId, req)
        subscribe2(resp, object : Axiom2Subscriber<Any?>(view, false) {
            override fun onNext(data: Any) {
                val armResp = data as ArmStatusResp
                // A null or empty status list does nothing at all: no message is sent and no
                // further poll is queued.
                armResp.ArmStatusList?.size?.let {
                    if (it > 0) {
                        val arm = armResp.ArmStatusList[0].ArmStatus
                        //1.先判断安防系统故障, 有故障,直接弹
                        armResp.SysFault?.let {
                            // Faults count only when the status is armFailed. The `return` leaves
                            // onNext, because let is inline, so no result code or poll follows.
                            if (armResp.SysFault.FaultList != null && armResp.SysFault.FaultList.size > 0 && arm.status == ArmStatusEnum.armFailed) {
                                val fault = armResp.SysFault.FaultList[0].Fault
                                sendErrorMessage(fault?.generateFaultInfo(context))
                                return
                            }
                        }

                        // Same check on the area's own faults; only the first fault is shown.
                        if (arm.FaultList != null && arm.FaultList.size > 0 && arm.status == ArmStatusEnum.armFailed) {
                            val fault = arm.FaultList[0].Fault
                            sendErrorMessage(fault?.generateFaultInfo(context))
                            return
                        }

                        // An exit delay of 0 starts no countdown, but the status is still handled
                        // below.
                        if (exitDelayTime == null) {
                            exitDelayTime = arm.exitDelayTime
                            if (exitDelayTime != 0) {
                                sendTimeUpdate(exitDelayTime!!)
                            }
                        }

                        // armed, armFailed and disarmed are final and close the view through the
                        // handler; any other status polls again after 2 seconds.
                        if (arm.status == ArmStatusEnum.armed) {
                            handler.sendEmptyMessage(3)
                        } else if (arm.status == ArmStatusEnum.armFailed) {
                            handler.sendEmptyMessage(4)
                        } else if (arm.status == ArmStatusEnum.disarmed) {
                            handler.sendEmptyMessage(6)
                        } else {
                            handler.sendEmptyMessageDelayed(7, 2000)
                        }

                    }
                }
            }

            // A failed request ends the whole process: loading is hidden and the view is closed
            // before the base handling runs.
            override fun onError(e: Throwable) {
                view.hideLoading()
                view.dismissView()
                super.onError(e)
            }
        })
    }

    fun queryAllArmStatus(showLoading: Boolean) {
        val req = SubSysListReq()

        // When not ready, the request uses the cache used by cancelArm and includes only enabled
        // areas; when ready it uses subsysInfos and has no enabled filter. Both leave out areas
        // already handled.
        if (!ready) {
            val subsysInfos = Axiom2DataManager.getInstance().subSysCacheInfos!!
            val reqSubsys = subsysInfos
                    .filter { !handledSubSysIds.contains(it?.subsysId) }
                    .filter { it?.enabled == true }
                    .map{
                        val reqItem = SubSysListItem()
                        reqItem.SubSys = SubSysInfo()
                        reqItem.SubSys.id = it?.subsysId!!
                        reqItem
                    }
            req.SubSysList = reqSubsys.toMutableList()
        } else {
            val subsysInfos = Axiom2DataManager.getInstance().subsysInfos!!
            val reqSubsys = subsysInfos
                    .filter {!handledSubSysIds.contains(it.subsysId) }
                    .map{
                        val reqItem = SubSysListItem()
                        reqItem.SubSys = SubSysInfo()
                        reqItem.SubSys.id = it.subsysId
                        reqItem
                    }
            req.SubSysList = reqSubsys.toMutableList()
        }

        if (showLoading) {
            view.showLoadingDefault()
        }
        val resp = Axiom2HttpUtil.getArmStatus(deviceId, req)
        subscribe2(resp, object : Axiom2Subscriber<Any?>(view, false) {
            override fun onNext(data: Any) {
                val armResp = data as ArmStatusResp
                if (exitDelayTime == null) {
                    // The countdown uses the longest exit delay among the returned areas, e.g.
                    // delays of 30 and 60 give 60.
                    val arm = armResp.ArmStatusList?.sortedBy { it.ArmStatus.exitDelayTime }!!.reversed().firstOrNull()
                    exitDelayTime = arm?.ArmStatus?.exitDelayTime

                    if (exitDelayTime != null && exitDelayTime != 0) {
                        sendTimeUpdate(exitDelayTime!!)
                    }
                }
                // Every status other than arming counts as finished; arming areas decide below
                // whether to poll again.
                val completeArms = armResp.ArmStatusList?.filter { it.ArmStatus.status != ArmStatusEnum.arming }
                val pendingArms = armResp.ArmStatusList?.filter { it.ArmStatus.status == ArmStatusEnum.arming }
                if (completeArms != null && completeArms.isNotEmpty()) {
                    completeArms.forEach {
                        when (it.ArmStatus.status) {
                            ArmStatusEnum.armFailed -> {
                                hasFailed = true
                                // Each failed area is recorded once: its own faults, then any
                                // system faults, are stored for the final summary and turned into
                                // one line, e.g. "<area> failed f1, f2".
                                if (!handledSubSysIds.contains(it.ArmStatus.id)) {
                                    val msgs = ArrayList<String>()
                                    if (!it.ArmStatus.FaultList.isNullOrEmpty()) {
                                        it.ArmStatus.FaultList.forEach {
                                            msgs.add(it.Fault.generateFaultInfo(context))
                                        }
                                    }
                                    if (it.ArmStatus.SysFault != null) {
                                        msgs.addAll(it.ArmStatus.SysFault.generateFaultInfo(context))
                                    }
                                    faultMessages[it.ArmStatus.id] = msgs
                                    val sb = StringBuilder()
                                    sb.append(context.getString(R.string.subsys_arm_fail_format, Axiom2Util.getSubsystemName(it.ArmStatus.id, context)))
                                    // Like the final toast, only faults at indexes 0 to 10 are
                                    // listed; the first one is set off by a space and the rest by
                                    // commas.
                                    msgs.forEachIndexed { i, it ->
                                        if (i <= 10) {
                                            if (i > 0) {
                                                sb.append(", ")
                                            } else {
                                                sb.append(" ")
                                            }
                                            sb.append(it)
                                        }
                                    }
                                    messages.add(sb.toString())
                                    handledSubSysIds.add(it.ArmStatus.id)
                                    failedSubSysIds.add(it.ArmStatus.id)
                                }
                            }
                            // An area that ends disarmed counts as failed but has no fault text,
                            // so it adds nothing to faultMessages.
                            ArmStatusEnum.disarmed -> {
                                hasFailed = true
                                if (!handledSubSysIds.contains(it.ArmStatus.id)) {
                                    messages.add(context.getString(R.string.subsys_arm_fail_format, Axiom2Util.getSubsystemName(it.ArmStatus.id, context)))
                                    handledSubSysIds.add(it.ArmStatus.id)
                                    failedSubSysIds.add(it.ArmStatus.id)
                                }
                            }
                            else -> {
                                // Any other finished status is counted as a success line.
                                if (!handledSubSysIds.contains(it.ArmStatus.id)) {
                                    messages.add(context.getString(R.string.subsys_arm_success_format, Axiom2Util.getSubsystemName(it.ArmStatus.id, context)))
                                    handledSubSysIds.add(it.ArmStatus.id)
                                }
                            }
                        }
                    }
                    // Sends the full list of lines on each poll, not just the new ones, so the
                    // status view always shows every finished area.
                    sendStatusMessages()
                }

                // Any area still arming queues another poll after 2 seconds; otherwise code 9
                // sends the summary and closes the view.
                if (pendingArms != null && pendingArms.isNotEmpty()) {
                    handler.sendEmptyMessageDelayed(7, 2000)
                } else {
                    handler.sendEmptyMessage(9)
                }
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                view.dismissView()
                super.onError(e)
            }
        })
    }

    /**
     * Code 0 hides the loading, shows the timer and starts the 1-second ticks.
     */
    private fun sendTimeUpdate(status: Int) {
        val msg = Message()
        msg.what = 0
        msg.obj = status
        handler.sendMessage(msg)
    }

    /**
     * Joins the lines with newlines, e.g. "A" and "B" become "A\nB", and posts the text as code 8.
     */
    private fun sendStatusMessages() {
        val sb = StringBuilder()
        messages.forEach {
            if (sb.isNotEmpty()) {
                sb.append("\n")
            }
            sb.append(it)
        }
        val msg = Message()
        msg.what = 8
        msg.obj = sb.toString()
        handler.sendMessage(msg)
    }

    /**
     * Code 1 arrives one second later and shows the value; the tick for 0 is the last one.
     */
    private fun sendTimeUpdateDelayed(status: Int) {
        val msg = Message()
        msg.what = 1
        msg.obj = status
        handler.sendMessageDelayed(msg, 1000)
    }

    companion object
}
