/*
 * Runs arm, disarm and clear-alarm operations for the subsystems of one device and reports the
 * outcome to the view. fetchSubSysStatus starts each operation: it merges subsystem status and
 * config, keeps the ids of enabled subsystems in subSysIds and dispatches on its action code.
 * After arming, the device's error code picks one of two paths: verify through getSubStatus, or
 * poll getSysFault every two seconds until faults are checked, which may lead to confirmFault.
 * armWay must be set first because the result checks dereference it with !!, and onDestroy cancels
 * a pending poll.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ArmReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSysResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmFaultStatusEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.Observable

internal class DeviceOperatePresenter(
    val view: DeviceOperateContract.View,
    private val deviceId: String,
    private val context: Context
) : BasePresenter(view), DeviceOperateContract.Presenter {

    /**
     * Requested target state. getSubStatus compares each subsystem's arming value against it, and
     * showArmProcess receives it, so it must be non-null before those run.
     */
    internal var armWay: ArmWay? = null

    /**
     * Set from the arm response's error code. True sends arming through the fault-check poll
     * instead of an immediate status check.
     */
    internal var supportArmProcess: Boolean = false

    // number of fault checks done while waiting for the arm process
    internal var retryCount = 0

    /**
     * Latest status response seen by fetchSubSysStatus. It is never cleared, so if a merged stream
     * carries no status item, the previous value is reused in onComplete.
     */
    private var subSystemResp: SubSystemResp? = null

    /**
     * Read once when the presenter is built. When false, fault requests send -1 instead of the
     * subsystem id list.
     */
    internal var ready: Boolean = Axiom2DataManager.getInstance().isReady

    /**
     * Ids of the enabled subsystems found by the last fetchSubSysStatus, cleared and refilled
     * there and reused by confirmFault and getSysFault.
     */
    private val subSysIds = mutableListOf<Int>()

    /**
     * Receives the delayed messages sent by getSysFault. Any message triggers a follow-up fault
     * query without showing the wait text again, and the Handler posts to the looper of the thread
     * that created the presenter.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            getSysFault(false)
        }
    }

    /**
     * Builds one entry per id with armType fixed to AWAY, whatever armWay holds. The response's
     * error code, not success alone, picks the next step: a status check, or a retryCount reset
     * followed by fault polling.
     */
    private fun doArm(subSysIds: List<Int>) {
        val req = ArmReq()
        req.SubSysList = mutableListOf()
        subSysIds.forEach {
            val subSysListItem = ArmReq.ArmSubSysListItem()
            subSysListItem.SubSys = ArmReq.ArmSubSys()
            subSysListItem.SubSys?.id = it
            subSysListItem.SubSys?.armType = ArmWay.AWAY.value
            (req.SubSysList as MutableList).add(subSysListItem)
        }
        subscribe2(Axiom2HttpUtil.arm(deviceId, req), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(value: Any) {
                value as BaseResponseStatusResp
                supportArmProcess =
                    value.errorCode == ErrorHandler.ERROR_CODE.SUPPORT_ARM_PROCESS.errorCode
                if (!supportArmProcess) {
                    getSubStatus()
                    return
                }
                retryCount = 0
                getSysFault(true)
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
                view.dismissDialog()
            }
        })
    }

    /**
     * On success, hides loading and calls getSubStatus, which checks that each enabled subsystem's
     * arming value now matches armWay.
     */
    private fun doDisarm(subSysIds: List<Int>) {

        val req = SubSysListReq.generateReq(subSysIds)

        subscribe2(Axiom2HttpUtil.diarm(deviceId, req), object : Axiom2Subscriber<Any>(view) {
            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
                view.dismissDialog()
            }

            override fun onNext(resp: Any) {
                view.hideLoading()
                getSubStatus()
            }
        })
    }

    /**
     * Success only shows a toast; no status re-check follows.
     */
    private fun doClearAlarm(subSysIds: List<Int>) {

        val req = SubSysListReq.generateReq(subSysIds)

        subscribe2(Axiom2HttpUtil.clearAlarm(deviceId, req),
            object : Axiom2Subscriber<Any>(view) {
                override fun onError(e: Throwable) {
                    view.hideLoading()
                    super.onError(e)
                }

                override fun onNext(resp: Any) {
                    view.showToastRes(R.string.ax2_silent_alarm_send)
                    view.hideLoading()
                }
            })
    }

    /**
     * Action 1 arms, 2 disarms, and any other value clears alarms. Both responses are collected
     * before onComplete acts, because the enabled flag and name come from the config cache while
     * the arming state comes from the status response.
     */
    internal fun fetchSubSysStatus(action: Int) {
        val observable = Observable.merge(Axiom2HttpUtil.getSubsysStatus(deviceId),
            Axiom2HttpUtil.getSubsysConfig(deviceId))
        subscribe2(observable, object : Axiom2Subscriber<Any>(view) {
            override fun onNext(value: Any) {
                value as BaseResponseStatusResp
                if (value is SubsysConfigResp) {
                    Axiom2DataManager.getInstance().updateSubSysCacheFromItems(value.List)
                } else if (value is SubSystemResp) {
                    subSystemResp = value
                }
            }

            override fun onComplete() {
                super.onComplete()
                subSysIds.clear()
                val subsysInfoList = mutableListOf<SubsysInfo>()
                subSystemResp?.SubSysList?.forEach { status ->
                    val subSysCacheInfo = Axiom2DataManager.getInstance()
                        .subSysCacheInfos.find { c -> c.subsysId == status.SubSys?.id }
                    // Only subsystems that are in the cache and enabled are kept. For example,
                    // status ids 1, 2 and 3 with 2 disabled give subSysIds [1, 3]. valueOf throws
                    // if the arming string matches no SubStatusEnum constant.
                    if (subSysCacheInfo?.enabled == true) {
                        subSysIds.add(subSysCacheInfo.subsysId)
                        subsysInfoList.add(SubsysInfo(status.SubSys?.id!!,
                            SubStatusEnum.valueOf(status.SubSys.arming),
                            subSysCacheInfo.name))
                    }
                }
                // Replaces the shared list with just the enabled subsystems built above.
                Axiom2DataManager.getInstance().subsysInfos = subsysInfoList
                when (action) {
                    1 -> doArm(subSysIds)
                    2 -> doDisarm(subSysIds)
                    else -> doClearAlarm(subSysIds)
                }
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
                view.dismissDialog()
            }
        })
    }

    /**
     * The request carries the inverse of force. When force is true and the call succeeds, the
     * arm-process view opens with armWay's value; otherwise only loading and the dialog close.
     */
    fun confirmFault(force: Boolean) {
        val req = if (!ready) {
            SubSysListReq.generateReq(-1, !force)
        } else {
            SubSysListReq.generateReq(subSysIds, !force)
        }
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.confirmSysFault(deviceId, req), object : Axiom2Subscriber<Any>(view, true) {
            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
                view.dismissDialog()
            }

            override fun onNext(resp: Any) {
                view.hideLoading()
                if (force) {
                    view.showArmProcess(armWay?.value!!)
                }
                view.dismissDialog()
            }
        })
    }

    internal fun getSubStatus() {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.getSubsysStatus(deviceId), object : Axiom2Subscriber<Any>(view, true) {
            override fun onNext(value: Any) {
                value as SubSystemResp
                view.hideLoading()
                // Collects every enabled subsystem in the response, skipping ids missing from the
                // cache. The filter below then keeps those whose arming value differs from armWay.
                val errorsSubSys = mutableListOf<SubSystemResp.SubSysStatusItem>()
                value.SubSysList.forEach {
                    val subSysCacheInfo = Axiom2DataManager.getInstance()
                        .subSysCacheInfos.find { c -> c?.subsysId == it.SubSys.id }
                    if (subSysCacheInfo?.enabled == true) {
                        errorsSubSys.add(it)
                    }
                }
                // ids of the enabled subsystems that did not reach the requested state
                val errorsStr = errorsSubSys.filterNot {
                    TextUtils.equals(it.SubSys.arming, armWay!!.value)
                }.map {
                    it.SubSys.id
                }
                // An empty list means every enabled subsystem reached armWay. The home refresh
                // passes 0 after a disarm and 1 otherwise.
                if (errorsStr.isEmpty()) {
                    if (armWay == ArmWay.DISARM) {
                        view.showToastRes(R.string.disarm_success)
                        ARouter.getInstance().navigation(Axiom2Service::class.java)
                            .refreshTabletHome(deviceId, 0)
                    } else {
                        view.showToastRes(R.string.arm_success)
                        ARouter.getInstance().navigation(Axiom2Service::class.java)
                            .refreshTabletHome(deviceId, 1)
                    }
                    view.dismissDialog()
                    return
                }
                // List.toString gives, for example, "[2, 5]"; dropping the first and last
                // characters leaves "2, 5" for the failure message.
                val errors = errorsStr.toString()
                val errorMsg = errors.substring(1, errors.length - 1)
                if (armWay == ArmWay.DISARM) {
                    val msg = context.getString(R.string.subsys_disarm_fail_format, errorMsg)
                    view.showToast(msg)
                } else {
                    val msg = context.getString(R.string.subsys_arm_fail_format, errorMsg)
                    view.showToast(msg)
                }
                view.dismissDialog()
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                view.dismissDialog()
                super.onError(e)
            }
        })
    }

    /**
     * init marks the first call of a polling round and shows the wait text. retryCount rises
     * before each request, so the limit below counts requests.
     */
    internal fun getSysFault(init: Boolean) {
        retryCount++
        val req = if (!ready) {
            SubSysListReq.generateReq(-1)
        } else {
            SubSysListReq.generateReq(subSysIds)
        }

        if (init) {
            view.showLoading(context.getString(R.string.wait_to_arm))
        }
        subscribe2(Axiom2HttpUtil.getSysFault(deviceId, req), object : Axiom2Subscriber<Any>(view, true) {
            override fun onNext(value: Any) {
                value as SystemFaultResp

                // Once the device reports checked, the fault counts across the system and all
                // subsystems decide the next step: zero opens the arm-process view, and anything
                // else sends the fault texts to the confirm dialog.
                if (value.ArmFault?.status == ArmFaultStatusEnum.checked) {
                    view.hideLoading()

                    var subSysErrorSize = 0
                    value.ArmFault?.SubSysFaultList?.forEach {
                        subSysErrorSize += it?.SubSysFault?.FaultList?.size ?: 0
                    }
                    val sysErrorSize = value.ArmFault?.SysFault?.FaultList?.size ?: 0
                    if (subSysErrorSize == 0 && sysErrorSize == 0) {
                        view.showArmProcess(armWay?.value!!)
                        view.dismissDialog()
                        return
                    }
                    val errorInfoList = arrayListOf<String>()
                    value.ArmFault?.SysFault?.let {
                        errorInfoList.addAll(it.generateFaultInfo(context))
                    }
                    value.ArmFault?.SubSysFaultList?.forEach {
                        it?.SubSysFault?.generateFaultInfo(context)?.let { infos -> errorInfoList.addAll(infos) }
                    }
                    view.hideLoading()
                    // Starts true and turns false if any subsystem fault has armWithFault ==
                    // false; null values leave it unchanged before it goes to showConfirmDialog.
                    var forceForbid = true
                    value.ArmFault?.SubSysFaultList?.forEach {
                        if (it?.SubSysFault?.armWithFault == false) forceForbid = false
                    }
                    view.showConfirmDialog(errorInfoList, forceForbid)
                    return
                }
                // fault check not finished yet: poll again a limited number of times
                if (retryCount < 8) {
                    // With retryCount starting at 0, up to 8 requests run, 2000 ms apart. If the
                    // 8th is still not checked, arming is reported as failed.
                    handler.sendEmptyMessageDelayed(0, 2000)
                } else {
                    view.hideLoading()
                    view.showToastRes(R.string.arm_fail)
                    view.dismissDialog()
                }
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
                view.dismissDialog()
            }
        })
    }

    /**
     * Clearing all messages stops a pending poll from querying faults after the presenter is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
