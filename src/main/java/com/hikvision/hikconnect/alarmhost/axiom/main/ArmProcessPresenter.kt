/*
 * Runs the arm process for one subsystem, or for every enabled subsystem when subSysId is -1, and
 * reports its progress to an ArmProcessContract view. arm and disarm send the control request.
 * queryArmStatus and queryAllArmStatus read the status back and post numbered messages to a
 * Handler. The Handler updates the view, runs a one-second countdown from the exit delay, and
 * re-polls every two seconds while any subsystem is still arming. exitDelayTime, failedIds and
 * resultMessages carry state between polls and are never reset, and onDestroy drops any messages
 * still pending.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.ArmProcessContract
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ArmStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListItem
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmStatusEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.DataRequest
import org.greenrobot.eventbus.EventBus

class ArmProcessPresenter(val view: ArmProcessContract.View, val subSysId: Int, val  context: Context):
    BaseAxiomPresenter(view),ArmProcessContract.Presenter {

    /**
     * Null until the first status reply arrives; setting it starts the countdown once, so later
     * polls don't restart it.
     */
    private var exitDelayTime: Int? = null
    /**
     * Read once at construction, so every request from this presenter targets this device.
     */
    private val hostSerial = AxiomHubDataManager.getInstance().deviceSerial
    private var handler: Handler? = null
    private var hasFailed:Boolean = false
    /**
     * Ids of subsystems whose final result is already reported, whether success or failure;
     * queryAllArmStatus leaves them out of the next request and never reports them twice.
     */
    private var failedIds = ArrayList<Int>()
    /**
     * Holds one line per reported subsystem and keeps them across polls, so each summary repeats
     * every earlier result.
     */
    private val resultMessages = ArrayList<String>()

    init{
        // what: 0 start countdown, 1 countdown tick, 2 fault, 3 armed, 4 arm failed,
        // 6 disarmed, 7 poll again, 8 per-subsystem results, 9 all subsystems done
        handler = object :Handler(){
            override fun handleMessage(msg: Message?) {
                if (msg?.what == 1){
                    view.showCountdown(msg.obj as Int)
                    // Tick example: a tick carrying 3 shows 3, then 2, 1 and 0 follow one second
                    // apart; at 0 no further tick is sent.
                    if (msg.obj as Int > 0){
                        sendCountdownTick(msg.obj as Int -1)
                    }
                }else if (msg?.what == 0){
                    // This is the first message of a run: it swaps the waiting dialog for the
                    // countdown layout and starts ticking down from the exit delay.
                    view.dismissWaitingDialog()
                    view.showTimeLayout()
                    view.showCountdown(msg.obj as Int)
                    sendCountdownTick(msg.obj as Int -1)
                }else if (msg?.what == 2){
                    // A fault text from the host is prefixed to the arm-failure string; without
                    // one, only the plain string is shown.
                    if (!TextUtils.isEmpty(msg.obj as String?)){
                        view.showToast((msg.obj as String?) + ", " + context.getString(R.string.arm_fail))
                    }else{
                        view.showToast(R.string.arm_fail)
                    }
                    view.closeDialog()
                }else if (msg?.what == 3){
                    view.showToast(R.string.arm_success)
                    // Subscribers on the default EventBus get a RefreshSubsysEvent before the
                    // dialog closes.
                    EventBus.getDefault().post(RefreshSubsysEvent(1))
                    view.closeDialog()
                }else if (msg?.what == 4){
                    view.showToast(R.string.arm_fail)
                    view.closeDialog()
                }else if (msg?.what == 6){
                    view.showToast(context.getString(R.string.subsystem_disarmed))
                    EventBus.getDefault().post(RefreshSubsysEvent(1))
                    view.closeDialog()
                }else if (msg?.what == 7){
                    // Re-polls by the same route that started polling, so -1 keeps using the
                    // all-subsystems query.
                    if (subSysId == -1){
                        queryAllArmStatusQuietly()
                    }else{
                        queryArmStatusQuietly()
                    }
                }else if (msg?.what == 8){
                    // Shows the full summary built by sendResultSummary, not just the newest
                    // lines.
                    view.showStatus(msg.obj as String)
                }else if (msg?.what == 9){
                    EventBus.getDefault().post(RefreshSubsysEvent(1))
                    view.closeDialog()
                }
            }
        }

    }

    /**
     * Polls the status of subSysId alone and acts only on the first entry of the reply; re-polls
     * come through queryArmStatusQuietly with false, so the waiting dialog is shown at most on the
     * first call.
     */
    internal fun queryArmStatus(showDialog:Boolean){
        val subSysListReq = SubSysListReq()
        val subSysListItem = SubSysListItem()
        subSysListItem.SubSys = SubSysInfo()
        subSysListItem.SubSys.id = subSysId
        subSysListReq.SubSysList = arrayListOf(subSysListItem)
        if (showDialog){
            view.showWaitingDialog()
        }
        (AlarmHostRepository.getArmStatus(hostSerial, subSysListReq) as DataRequest<Any?, Throwable?>).asyncRemote(object :AxiomAsyncListener<Any?, Throwable?>(view){

            override fun onSuccess(result: Any?) {
                val resp = result as ArmStatusResp?
                if ((resp?.ArmStatusList?.size ?: 0) > 0){
                    val armStatus = resp!!.ArmStatusList!!.get(0).ArmStatus
                    // A fault counts only when the status is armFailed; SysFault's list is checked
                    // before the status's own FaultList, and only the first fault's text is shown.
                    if (armStatus.SysFault != null && armStatus.SysFault.FaultList != null
                        && armStatus.SysFault.FaultList.size > 0 && armStatus.status == ArmStatusEnum.armFailed){
                        val errorInfo = armStatus.SysFault.FaultList.get(0).Fault?.generateFaultInfo(context)
                        sendErrorMessage(errorInfo)
                        // Returning skips the countdown and the status branches, so message 2
                        // alone closes the dialog.
                        return
                    }else if (armStatus.FaultList != null && armStatus.FaultList.size > 0 && armStatus.status == ArmStatusEnum.armFailed){
                        val errorInfo = armStatus.FaultList.get(0).Fault?.generateFaultInfo(context)
                        sendErrorMessage(errorInfo)
                        return
                    }
                    if (exitDelayTime == null){
                        exitDelayTime = armStatus.exitDelayTime
                        sendCountdownMessage(exitDelayTime!!)
                    }

                    // Final states post 3, 4 or 6, and each of these closes the dialog; any other
                    // status, such as arming, schedules message 7 for another poll in 2000 ms.
                    if (armStatus.status == ArmStatusEnum.armed){
                        handler?.sendEmptyMessage(3)
                    }else if (armStatus.status == ArmStatusEnum.armFailed){
                        handler?.sendEmptyMessage(4)
                    }else if (armStatus.status == ArmStatusEnum.disarmed){
                        handler?.sendEmptyMessage(6)
                    }else{
                        handler?.sendEmptyMessageDelayed(7, 2000)
                    }
                }
            }

            override fun onFailure(e: Throwable?) {
                handleError(e as BaseException)
            }

            override fun onError(exception: Any?) {
                handleError(exception as BaseException)
            }

            // Both failure callbacks end here: the base listener's onFailure gets the error, then
            // both dialogs are dismissed, and polling ends because no message 7 is queued.
            private fun handleError(e: BaseException){
                super.onFailure(e)
                view.dismissWaitingDialog()
                view.closeDialog()
            }
        })
    }

    /**
     * Polls every enabled subsystem not yet in failedIds and reports results as they settle.
     * Example: if the first reply has subsystem 1 armed and subsystem 2 arming, 1 is reported as a
     * success and added to failedIds, so the next poll asks only for 2.
     */
    internal fun queryAllArmStatus(showDialog:Boolean){

        val subSysListReq = SubSysListReq()
        val subSysList = AxiomHubDataManager.getInstance().subsysList.filter { !failedIds.contains(it.id) }.filter { it.enabled }.map {
            SubSysListItem().apply {
                SubSys = SubSysInfo().apply {
                    id = it.id
                }
            }
        }
        subSysListReq.SubSysList = subSysList.toMutableList()

        if (showDialog){
            view.showWaitingDialog()
        }

        (AlarmHostRepository.getArmStatus(hostSerial, subSysListReq) as DataRequest<Any?, Throwable?>).asyncRemote(object : AxiomAsyncListener<Any?, Throwable?>(view){
            override fun onSuccess(result: Any?) {
                val resp = result as ArmStatusResp?
                if (exitDelayTime == null){
                    // the countdown follows the longest exit delay
                    val list = resp?.ArmStatusList?.sortedBy { it.ArmStatus.exitDelayTime }!!.reversed()
                    // Sorting by delay and then reversing puts the longest first: delays of 10, 30
                    // and 20 give 30.
                    exitDelayTime = list[0]?.ArmStatus?.exitDelayTime
                    sendCountdownMessage(exitDelayTime!!)
                }

                // Any status other than arming counts as settled; the two lists split the same
                // reply between them.
                val finishList = resp?.ArmStatusList?.filter { it.ArmStatus.status != ArmStatusEnum.arming }
                val armingList = resp?.ArmStatusList?.filter { it.ArmStatus.status == ArmStatusEnum.arming }

                if (!finishList.isNullOrEmpty()){
                    finishList.forEach {
                        val status = it.ArmStatus.status
                        val id = it.ArmStatus.id

                        // Disarmed and armFailed are reported as failures; every other settled
                        // status is reported as a success.
                        if (status == ArmStatusEnum.disarmed || status == ArmStatusEnum.armFailed){
                            markFailed()
                            // Checking failedIds keeps a subsystem from being reported twice if a
                            // later reply includes it again.
                            if (!failedIds.contains(id)){
                                resultMessages.add(context.getString(R.string.subsys_arm_fail_format,"$id"))
                                failedIds.add(id)
                            }
                        }else{
                            if (!failedIds.contains(id)){
                                resultMessages.add(context.getString(R.string.subsys_arm_success_format,"$id"))
                                failedIds.add(id)
                            }
                        }
                    }
                    // Sent after every reply that settles at least one subsystem, carrying all the
                    // results so far.
                    sendResultSummary()
                }
                // If any subsystem is still arming, another poll is scheduled in 2000 ms;
                // otherwise message 9 refreshes the subsystems and closes the dialog.
                if (!armingList.isNullOrEmpty()){
                    handler?.sendEmptyMessageDelayed(7, 2000)
                }else{
                    handler?.sendEmptyMessage(9)
                }
            }

            override fun onFailure(e: Throwable?) {
                handleError(e as BaseException)
            }

            override fun onError(exception: Any?) {
                handleError(exception as BaseException)
            }

            private fun handleError(e: BaseException){
                super.onFailure(e)
                view.dismissWaitingDialog()
                view.closeDialog()
            }
        })
    }

    /**
     * Arms the subsystem (every subsystem when subSysId is -1) the given way; on success the
     * subsystems refresh and the dialog closes.
     */
    fun arm(armWay: String) {
        view.showWaitingDialog()
        (AlarmHostRepository.armSubsystem(hostSerial, subsysPath(), armWay) as DataRequest<Any?, Throwable?>)
            .asyncRemote(ArmListener(this, view))
    }

    /** Disarms the subsystem (every subsystem when subSysId is -1), ending the arming in progress. */
    fun disarm() {
        view.showWaitingDialog()
        (AlarmHostRepository.disarmSubsystem(hostSerial, subsysPath()) as DataRequest<Any?, Throwable?>)
            .asyncRemote(DisarmListener(this, view))
    }

    /** The subsystem as the control paths name it: its id, or 0xffffffff for every subsystem. */
    private fun subsysPath(): String = if (subSysId == -1) "0xffffffff" else subSysId.toString()

    /**
     * Removing all callbacks and messages cancels pending countdown ticks and re-polls, so none of
     * them reaches the view after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        view.dismissWaitingDialog()
        handler?.removeCallbacksAndMessages(null)
    }

    private fun markFailed(){
        hasFailed = true
    }

    private fun queryArmStatusQuietly(){
        queryArmStatus(false)
    }
    private fun queryAllArmStatusQuietly(){
        queryAllArmStatus(false)
    }

    /**
     * Carries the fault text, which may be null, to message 2.
     */
    private fun sendErrorMessage(errorFaultInfo:String?){
        val msg = Message()
        msg.what = 2
        msg.obj = errorFaultInfo
        handler?.sendMessage(msg)
    }

    /**
     * Sent at once; the one-second gap applies only to the ticks that follow.
     */
    private fun sendCountdownMessage(time: Int){
        val msg = Message()
        msg.what = 0
        msg.obj = time
        handler?.sendMessage(msg)
    }

    /**
     * Each tick is delayed 1000 ms, and message 1 reschedules the next one until the value reaches
     * 0.
     */
    private fun sendCountdownTick(time: Int){
        val msg = Message()
        msg.what = 1
        msg.obj = time
        handler?.sendMessageDelayed(msg, 1000)
    }

    private fun sendResultSummary (){
        // Joins the stored lines with newlines between them and none at the end, so two results
        // give two lines.
        val sb = StringBuilder()
        for (s in resultMessages) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append(s)
        }
        val msg = Message()
        msg.what = 8
        msg.obj = sb.toString()
        handler?.sendMessage(msg)
    }

    companion object
}
