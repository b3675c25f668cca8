/*
 * Drives the arm screen for one subsystem, or for all enabled subsystems when subSysId is -1. arm
 * and disarm send commands, and their listeners close the screen. queryArmStatus and
 * queryAllArmStatus poll the hub's arm state and turn each reply into Handler messages. The
 * handler shows the exit-delay countdown, toasts and status text, posts RefreshSubsysEvent(1) and
 * finishes the Activity. Message 7 loops back into the poll every two seconds until a final state
 * arrives. exitDelay, messages and selectedIds persist across polls, so the countdown starts once
 * and results accumulate.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ArmStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListItem
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmStatusEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import org.greenrobot.eventbus.EventBus

class ArmProcessPresenter(
    val view: ArmProcessContract.View,
    val subSysId: Int,
    val context: Context
) : BasePresenter(view), ArmProcessContract.Presenter {
    /**
     * Serial of the hub, read once from the AxiomHubDataManager singleton when the presenter is
     * built; every request below addresses it.
     */
    val hubId = AxiomHubDataManager.getInstance().deviceSerial

    /**
     * Result lines for the all-subsystems poll, at most one per subsystem id; they accumulate
     * across polls, and sendStatusSummary joins all of them each time.
     */
    private val messages = ArrayList<String>()

    /**
     * Ids whose final state has been reported; queryAllArmStatus leaves them out of later requests
     * and checks them so no id gets a second line.
     */
    private val selectedIds = ArrayList<Int>()

    /**
     * Null until a reply supplies a delay; once set, later replies skip starting the countdown.
     */
    private var exitDelay: Int? = null

    private var failed = false

    // Message codes: 0 start exit-delay countdown, 1 countdown tick, 2 arm failed with reason,
    // 3 armed, 4 arm failed, 6 disarmed, 7 poll status again, 8 show per-subsystem results,
    // 9 all subsystems finished
    private val handler: Handler? = object : Handler() {

        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == 1) {
                view.showCountdown(msg.obj as Int)
                // Each tick reschedules itself with the value minus one until 0 is shown; a start
                // of 3 shows 3, then 2, 1 and 0 at one-second steps, then stops.
                if (msg.obj as Int > 0) {
                    sendCountdownMessage((msg.obj as Int) - 1)
                }
            } else if (msg != null && msg.what == 0) {
                // Only the first countdown step swaps the waiting dialog for the time layout.
                view.dismissWaitingDialog()
                view.showTimeLayout()
                view.showCountdown(msg.obj as Int)
                if (msg.obj as Int > 0) {
                    sendCountdownMessage((msg.obj as Int) - 1)
                }
            } else if (msg != null && msg.what == 2) {
                // A null or empty reason, as when no fault text was produced, falls back to the
                // plain failure toast.
                val failReason = msg.obj as String?
                if (!TextUtils.isEmpty(failReason)) {
                    view.showToast(msg.obj as String + ", " + context.getString(R.string.arm_fail))
                } else {
                    view.showToast(R.string.arm_fail)
                }
                (context as Activity).finish()

            } else if (msg != null && msg.what == 3) {
                view.showToast(R.string.arm_success)
                EventBus.getDefault().post(RefreshSubsysEvent(1))
                (context as Activity).finish()
            } else if (msg != null && msg.what == 4) {
                view.showToast(R.string.arm_fail)
                (context as Activity).finish()
            } else if (msg != null && msg.what == 6) {
                val str = context.getString(R.string.subsystem_disarmed)
                view.showToast(str)
                EventBus.getDefault().post(RefreshSubsysEvent(1))
                (context as Activity).finish()
            } else if (msg != null && msg.what == 7) {
                // Re-polls without the waiting dialog; -1 selects the all-subsystems poll.
                if (subSysId == -1)
                    queryAllArmStatus(false)
                else
                    queryArmStatus(false)
            } else if (msg != null && msg.what == 8) {
                view.showStatus(msg.obj as String)
            } else if (msg != null && msg.what == 9) {
                EventBus.getDefault().post(RefreshSubsysEvent(1))
                (context as Activity).finish()
            }
        }

    }

    /**
     * Polls one subsystem, with a request that carries only subSysId. A null or empty status list
     * sends no message, so polling stops there with the screen left as it is.
     */
    fun queryArmStatus(loading: Boolean) {
        val request = SubSysListReq()
        val subSysListItem = SubSysListItem()
        subSysListItem.SubSys = SubSysInfo()
        subSysListItem.SubSys.id = subSysId
        request.SubSysList = arrayListOf(subSysListItem)
        if (loading) {
            view.showWaitingDialog()
        }
        AlarmHostRepository.getArmStatus(hubId, request).asyncRemote(object : AxiomAsyncListener<ArmStatusResp?, BaseException>(view) {

            override fun onSuccess(model: ArmStatusResp?) {
                val size = model?.ArmStatusList?.size ?: 0
                if (size > 0) {
                    val item = model!!.ArmStatusList[0].ArmStatus
                    // A failed arm that has a fault list reports its first fault, preferring
                    // SysFault over the item's own FaultList, and returns before the countdown and
                    // the status dispatch.
                    if (item.SysFault != null && item.SysFault.FaultList != null
                            && item.SysFault.FaultList.size > 0 && item.status == ArmStatusEnum.armFailed) {
                        val faultInfo = item.SysFault.FaultList[0].Fault?.generateFaultInfo(context)
                        sendErrorMessage(faultInfo)
                        return
                    } else if (item.FaultList != null && item.FaultList.size > 0 && item.status == ArmStatusEnum.armFailed) {
                        val faultInfo = item.FaultList[0].Fault?.generateFaultInfo(context)
                        sendErrorMessage(faultInfo)
                        return
                    }
                    // Only the first reply that reaches this point starts the countdown, from that
                    // item's exitDelayTime.
                    if (exitDelay == null) {
                        exitDelay = item.exitDelayTime
                        sendProgressMessage(exitDelay!!)
                    }
                    when {
                        item.status == ArmStatusEnum.armed -> handler?.sendEmptyMessage(3)
                        item.status == ArmStatusEnum.armFailed -> handler?.sendEmptyMessage(4)
                        item.status == ArmStatusEnum.disarmed -> handler?.sendEmptyMessage(6)
                        else -> handler?.sendEmptyMessageDelayed(7, 2000)
                    }
                }
            }

            override fun onFailure(throwable: BaseException) {
                showFailure(throwable)
            }

            override fun onError(ex: Any?) {
                showFailure(ex as BaseException)
            }

            // Reports through the base listener, hides the dialog and closes the screen, which
            // ends the polling loop.
            private fun showFailure(bex: BaseException) {
                super.onFailure(bex)
                view.dismissWaitingDialog()
                (context as Activity).finish()
            }
        })

    }

    /**
     * Asks about every enabled subsystem in AxiomHubDataManager's list that is not yet in
     * selectedIds, so each round covers only subsystems still pending.
     */
    fun queryAllArmStatus(loading: Boolean) {
        val request = SubSysListReq()
        val subSysStatusList = AxiomHubDataManager.getInstance().subsysList

        val list = subSysStatusList.filterNot { it.id in selectedIds }.filter { it.enabled }.map {
            SubSysListItem().apply {
                this.SubSys = SubSysInfo()
                this.SubSys.id = it.id
            }
        }
        request.SubSysList = list.toMutableList()

        if (loading) {
            view.showWaitingDialog()
        }
        AlarmHostRepository.getArmStatus(hubId, request).asyncRemote(object : AxiomAsyncListener<ArmStatusResp?, BaseException>(view) {

            override fun onSuccess(model: ArmStatusResp?) {
                // Takes the longest exitDelayTime in the reply: delays 30 and 60 sort to [30, 60],
                // reverse to [60, 30], and 60 is used. An empty list leaves exitDelay null, so the
                // next reply tries again.
                if (exitDelay == null) {
                    exitDelay = model!!.ArmStatusList.sortedBy {
                        it.ArmStatus.exitDelayTime
                    }.reversed().firstOrNull()?.ArmStatus?.exitDelayTime
                    exitDelay?.let { sendProgressMessage(it) }
                }
                val notArming = model?.ArmStatusList?.filterNot { it.ArmStatus.status == ArmStatusEnum.arming }
                val arming = model?.ArmStatusList?.filter { it.ArmStatus.status == ArmStatusEnum.arming }
                if (!notArming.isNullOrEmpty()) {
                    for (item in notArming) {
                        // Disarmed and armFailed count as failures; every other non-arming state
                        // gets a success line. The selectedIds check keeps it to one line per id.
                        if (item.ArmStatus.status == ArmStatusEnum.disarmed || item.ArmStatus.status == ArmStatusEnum.armFailed) {
                            failed = true
                            if (item.ArmStatus.id !in selectedIds) {
                                messages.add(context.getString(R.string.subsys_arm_fail_format, item.ArmStatus.id.toString()))
                                selectedIds.add(item.ArmStatus.id)
                            }
                        } else {
                            if (item.ArmStatus.id !in selectedIds) {
                                messages.add(context.getString(R.string.subsys_arm_success_format, item.ArmStatus.id.toString()))
                                selectedIds.add(item.ArmStatus.id)
                            }
                        }
                    }
                    // Resends the full summary whenever this reply held a subsystem that is no
                    // longer arming.
                    sendStatusSummary()
                }
                // While any subsystem is still arming, poll again in two seconds; otherwise
                // message 9 refreshes the list and closes the screen.
                if (!arming.isNullOrEmpty()) {
                    handler?.sendEmptyMessageDelayed(7, 2000)
                } else {
                    handler?.sendEmptyMessage(9)
                }
            }

            override fun onFailure(throwable: BaseException) {
                showFailure(throwable)
            }

            override fun onError(ex: Any?) {
                showFailure(ex as BaseException)
            }

            private fun showFailure(bex: BaseException) {
                super.onFailure(bex)
                view.dismissWaitingDialog()
                (context as Activity).finish()
            }
        })
    }

    /** Arms the subsystem the given way; ArmAsyncListener closes the screen once the hub took it. */
    fun arm(armWay: String) {
        view.showWaitingDialog()
        AlarmHostRepository.armSubsystem(hubId, subSysId.toString(), armWay).asyncRemote(ArmAsyncListener(this, view))
    }

    /** Disarms the subsystem; DisarmAsyncListener closes the screen once the hub took it. */
    fun disarm() {
        view.showWaitingDialog()
        AlarmHostRepository.disarmSubsystem(hubId, subSysId.toString()).asyncRemote(DisarmAsyncListener(this, view))
    }

    /**
     * Removes every pending handler message, so queued countdown ticks and two-second polls do not
     * fire after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        view.dismissWaitingDialog()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Queued without delay as message 2; a null message yields the plain failure toast.
     */
    private fun sendErrorMessage(message: String?) {
        val msg = Message()
        msg.what = 2
        msg.obj = message
        handler?.sendMessage(msg)
    }

    /**
     * Sent at once as message 0, so the full delay appears immediately; the later ticks come from
     * sendCountdownMessage.
     */
    private fun sendProgressMessage(i: Int) {
        val msg = Message()
        msg.what = 0
        msg.obj = i
        handler?.sendMessage(msg)
    }

    /**
     * Joins every line with a line break between them, none before the first: lines A and B give
     * A, a break, then B. The result goes to view.showStatus as message 8.
     */
    private fun sendStatusSummary() {
        val builder = java.lang.StringBuilder()
        for (s in messages) {
            if (builder.isNotEmpty()) {
                builder.append("\n")
            }
            builder.append(s)
        }
        val msg = Message()
        msg.what = 8
        msg.obj = builder.toString()
        handler?.sendMessage(msg)
    }

    /**
     * Queued one second late, which paces the countdown.
     */
    private fun sendCountdownMessage(i: Int) {
        val msg = Message()
        msg.what = 1
        msg.obj = i
        handler?.sendMessageDelayed(msg, 1000)
    }

    companion object

}
