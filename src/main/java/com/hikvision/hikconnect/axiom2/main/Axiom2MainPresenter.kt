package com.hikvision.hikconnect.axiom2.main

import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.external.ExternalDeviceActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.axiom2.main.dispatcher.SubsysDispatcher
import com.hikvision.hikconnect.axiom2.main.dispatcher.SubsysDispatcherV2
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import io.reactivex.Observable

/**
 * Presenter of the hub's dashboard: loads the areas (subsystems) and the status of every
 * peripheral page by page, arms (then follows the hub's fault check), disarms and clears alarms of
 * the selected area (all areas when selectedSubsysId is -1), and switches outputs.
 *
 * Each peripheral kind has a full list (all of the hub) and a shown list (filtered by the area
 * chosen in remoteFilter, -1 for all); deviceList joins the shown lists for the device tab.
 */
class Axiom2MainPresenter(val view: Axiom2MainContract.View, val context: Context) :
    BasePresenter(view), Axiom2MainContract.Presenter {

    val deviceId: String = Axiom2DataManager.getInstance().serialNo
    val mDeviceId: String = deviceId

    /** Areas: their settings, their states, and what the area tab shows. */
    val dispatcher: SubsysDispatcher = SubsysDispatcherV2()
    val subsysConfigList = ArrayList<SubsysConfigItem.SubsysConfigInfo>()
    val subsysStatusList = ArrayList<SubSysStatusResp>()
    val subsysList = ArrayList<SubsysInfo>()
    var isDispatched = true
    var isDevListNotProvider = false

    /** Full lists, by peripheral kind (as the status answer fills them). */
    val detectorList = ArrayList<DeviceInfo>()
    val sirenList = ArrayList<DeviceInfo>()
    val repeaterList = ArrayList<DeviceInfo>()
    val remoteControllerList = ArrayList<DeviceInfo>()
    val mCardReaderList = ArrayList<DeviceInfo>()
    val outputModuleList = ArrayList<DeviceInfo>()
    val keypadList = ArrayList<DeviceInfo>()
    val relayList = ArrayList<AlarmHostStatusResp.Relay>()

    /** Shown lists, filtered by remoteFilter. */
    val zoneList = ArrayList<DeviceInfo>()
    val keypadDeviceList = ArrayList<DeviceInfo>()
    val eventList = ArrayList<DeviceInfo>()
    val alarmList = ArrayList<DeviceInfo>()
    val relayDeviceList = ArrayList<DeviceInfo>()
    val mExpanderList = ArrayList<DeviceInfo>()
    val subSysDeviceList = ArrayList<DeviceInfo>()
    val deviceList = ArrayList<DeviceInfo>()

    var remoteFilter = -1
    var selectedSubsysId = -1
    var armWay: ArmWay? = null
    var userPermission: UserPermissionResp? = null

    /** Whether the signed-in user may see and use the keyfobs (remote permission). */
    val isRemoteCtrlAllowed: Boolean
        get() = Axiom2DataManager.getInstance().getRemotePermission(deviceId) != null

    /** Paging of the status requests: ids of the kind asked for, 10 a page. */
    var pageIndex = 0
    var requestIds: List<Int> = ArrayList()
    var isStatusCondLoaded = false
    var isRequestDone = false
    private var statusCondCap: AlarmHostStatusCondCapResp.AlarmHostStatusCondCap? = null

    /** Fault-check polls made for the current arm request; the handler polls every 2 s. */
    var requestCount = 0
    val mHandler = PresenterHandler(this)

    /** Loads the areas' states and settings and shows the areas. */
    fun loadSubsysData() {
        val requests = dispatcher.createSubsysRequests(deviceId)
        subscribe2(Observable.merge(requests), object : Axiom2Subscriber<BaseResponseStatusResp>(view) {
            private val configs = ArrayList<SubsysConfigItem.SubsysConfigInfo>()
            private val statuses = ArrayList<SubSysStatusResp>()

            override fun onNext(t: BaseResponseStatusResp) {
                when (t) {
                    is SubsysConfigResp -> t.List?.mapNotNull { it.SubSys }?.let { configs.addAll(it) }
                    is SubSystemResp -> t.SubSysList?.mapNotNull { it.SubSys }?.let { statuses.addAll(it) }
                }
            }

            override fun onComplete() {
                super.onComplete()
                subsysConfigList.clear()
                subsysConfigList.addAll(configs)
                subsysStatusList.clear()
                subsysStatusList.addAll(statuses)
                subsysList.clear()
                dispatcher.addSubsysInfos(subsysConfigList, subsysStatusList, subsysList)
                Axiom2DataManager.getInstance().setSubsysInfos(ArrayList(subsysList))
                view.showSubsysInfo(subsysList)
            }
        })
    }

    /**
     * Loads which peripherals the hub has (its status capability) once, then their status for the
     * given mode: 2 host only, 4 zones, 5 keypads, 6 card readers, 7 sirens, 8 repeaters,
     * 9 output modules, 10 keyfobs, 1 and 3 everything (3 with the host status too).
     */
    fun loadAlarmHostStatusCap(mode: Int) {
        val cap = statusCondCap
        if (isStatusCondLoaded && cap != null) {
            startStatusRequests(mode)
            return
        }
        subscribe2(Axiom2HttpUtil.getAlarmHostStatusCap(deviceId), object : Axiom2Subscriber<AlarmHostStatusCondCapResp>(view) {
            override fun onNext(t: AlarmHostStatusCondCapResp) {
                statusCondCap = t.alarmHostStatusCond
                isStatusCondLoaded = true
                startStatusRequests(mode)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideRefresh()
            }
        })
    }

    private fun startStatusRequests(mode: Int) {
        val cap = statusCondCap
        pageIndex = 0
        requestIds = when (mode) {
            5 -> cap?.relatedkeypadNo?.opt
            6 -> cap?.relatedCardReaderNo?.opt
            7 -> cap?.relatedSirenNo?.opt
            8 -> cap?.relatedRepeaterNo?.opt
            9 -> cap?.relatedOutputModNo?.opt
            10 -> cap?.relatedRemoteNo?.opt
            2 -> null
            else -> cap?.relatedZoneNo?.opt
        } ?: ArrayList()
        requestDeviceStatusByType(mode)
    }

    /** Asks for the status of the current page (pageIndex) of the peripherals of the mode. */
    fun requestDeviceStatusByType(mode: Int) {
        val from = pageIndex * 10
        val page = if (from < requestIds.size) requestIds.subList(from, minOf(from + 10, requestIds.size)).toMutableList()
        else ArrayList()
        val cond = AlarmHostStatusCondInfo.AlarmHostStatusCond()
        when (mode) {
            2 -> {
                cond.hostStatus = true
                cond.communiStatus = true
                cond.battery = true
            }
            4 -> { cond.zoneStatus = true; cond.zoneNo = page }
            5 -> { cond.keypad = true; cond.keypadNo = page }
            6 -> { cond.cardReader = true; cond.cardReaderNo = page }
            7 -> { cond.siren = true; cond.sirenNo = page }
            8 -> { cond.repeater = true; cond.repeaterNo = page }
            9 -> { cond.outputMod = true; cond.outputModNo = page }
            10 -> { cond.remote = true; cond.remoteNo = page }
            else -> {
                cond.zoneStatus = true
                cond.zoneNo = page
                if (pageIndex == 0) {
                    // The other kinds come whole with the first page of zones.
                    cond.keypad = true
                    cond.cardReader = true
                    cond.siren = true
                    cond.repeater = true
                    cond.outputMod = true
                    cond.remote = isRemoteCtrlAllowed
                    cond.subSys = true
                }
                if (mode == 3) {
                    cond.hostStatus = true
                    cond.communiStatus = true
                    cond.battery = true
                }
            }
        }
        val req = AlarmHostStatusCondInfo()
        req.alarmHostStatusCond = cond
        isRequestDone = (pageIndex + 1) * 10 >= requestIds.size
        subscribe2(Axiom2HttpUtil.getExternalDeviceStatus(deviceId, req), GetAlarmHostStatusSubscriber(this, mode, view))
    }

    /** Joins the shown lists into the list of the device tab. */
    fun refreshDeviceList() {
        deviceList.clear()
        deviceList.addAll(zoneList)
        deviceList.addAll(keypadDeviceList)
        deviceList.addAll(eventList)
        deviceList.addAll(alarmList)
        deviceList.addAll(relayDeviceList)
        deviceList.addAll(mExpanderList)
        deviceList.addAll(subSysDeviceList)
    }

    /** The names of the given areas, joined with ", ". */
    fun buildDeviceNames(subsysIds: List<Int>): String =
        subsysIds.joinToString(", ") { Axiom2Util.getSubsystemName(it, context) }

    /** Arms the selected area (all when -1) the given way, then follows the hub's fault check. */
    fun armSubsys(way: ArmWay) {
        armWay = way
        requestCount = 0
        control(Axiom2HttpUtil.armSubSys(deviceId, selectedSubsysPath(), way.value)) { requestSysFault(false) }
    }

    /**
     * Disarms the selected area (all when -1), then tells so and reloads the areas (the arm progress
     * dialog follows arming only: it counts a disarmed area as an arm failure).
     */
    fun disarmSubsys() {
        armWay = ArmWay.DISARM
        control(Axiom2HttpUtil.disarmSubsys(deviceId, selectedSubsysPath())) {
            view.hideLoading()
            view.showToastRes(R.string.disarm_success)
            loadSubsysData()
        }
    }

    /** The hub's path id of the selected area; 0xffffffff stands for every area. */
    private fun selectedSubsysPath(): String = if (selectedSubsysId == -1) "0xffffffff" else selectedSubsysId.toString()

    /** Sends an arm or disarm command and goes on with next once the hub took it. */
    private fun control(request: Observable<BaseResponseStatusResp>, next: () -> Unit) {
        view.showLoadingDefault()
        subscribe2(request, object : Axiom2Subscriber<BaseResponseStatusResp>(view) {
            override fun onNext(t: BaseResponseStatusResp) = next()

            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
            }
        })
    }

    /** Clears the alarms of the selected area (all when -1), then reloads the areas. */
    fun clearAlarm() {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.clearAlarm(deviceId, SubSysListReq.generateReq(selectedSubsysId)),
            object : Axiom2Subscriber<BaseResponseStatusResp>(view) {
                override fun onNext(t: BaseResponseStatusResp) {
                    loadSubsysData()
                }

                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }
            })
    }

    /** Asks the hub for the faults that stand against arming the selected area. */
    fun requestSysFault(showLoading: Boolean) {
        if (showLoading) {
            view.showLoadingDefault()
        }
        requestCount++
        subscribe2(Axiom2HttpUtil.getSysFault(deviceId, SubSysListReq.generateReq(selectedSubsysId)),
            GetSysFaultSubscriber(this, view))
    }

    /** The user's answer to the fault list, told to the hub: arm anyway (true) or give up (false). */
    fun confirmSysFault(arm: Boolean) {
        mHandler.removeCallbacksAndMessages(null)
        val way = armWay
        subscribe2(Axiom2HttpUtil.confirmSysFault(deviceId, SubSysListReq.generateReq(selectedSubsysId, !arm)),
            object : Axiom2Subscriber<BaseResponseStatusResp>(view) {
                override fun onNext(t: BaseResponseStatusResp) {
                    if (arm && way != null) {
                        view.showError(selectedSubsysId, way.value)
                    }
                }
            })
    }

    /** Switches the output (relay) of the given id on or off. */
    fun switchOutput(outputId: Int, open: Boolean) {
        val req = ControlOutputReq()
        req.OutputsCtrl = ControlOutputReq.OutputsCtrl()
        req.OutputsCtrl.id = arrayListOf(outputId)
        req.OutputsCtrl.status = if (open) "open" else "close"
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.ctrlOutput(deviceId, outputId, req), SwitchOutputSubscriber(this, open, outputId, view))
    }

    /** Opens the detail screen of the peripheral shown at index of the device list. */
    fun openDeviceDetail(index: Int) {
        val info = deviceList.getOrNull(index) ?: return
        val intent = Intent(context, ExternalDeviceActivity::class.java)
        intent.putExtra("intent_external_device_info", info)
        info.detectorType?.let { intent.putExtra("detector_type_key", it.name) }
        context.startActivity(intent)
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
