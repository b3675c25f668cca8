package com.hikvision.hikconnect.alarmhost.axiom.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.model.SubsysStatusInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondCapResp
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDevStatusResp
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.GetZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.OneKeyAlarmReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSysInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListItem
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.DataRequest
import io.reactivex.Observable
import java.io.Serializable

/**
 * Presenter of the Axiom hub's main page: one page per subsystem (and, with several, a first page
 * for all of them, subsysId -1). It loads the subsystems' arm and alarm states, the zones and the
 * external devices of the pages, the hub's battery and network state; arms (after the hub's fault
 * check), disarms and clears alarms of one subsystem or of all; sends the one-key alarm.
 *
 * loadMode is what the running refresh loads: 1 and 2 the subsystems, 3 everything, 4 the
 * external devices, 5 the zones.
 */
class AxiomMainNewPresenter(val context: Context, val view: AxiomMainNewContract.View) :
    BaseAxiomPresenter(view), AxiomMainNewContract.Presenter,
    AxiomMainNewAdapter.AxiomMainClickListener, RecyclerViewPagerChangeListener.OnPageChangeListener {

    /** Serial of the open hub. */
    val deviceSerial: String = AxiomHubDataManager.getInstance().deviceSerial

    /** Whether the signed-in hub user may arm, disarm and add devices. */
    val hasControlPermission: Boolean = AxiomHubDataManager.getInstance().hasControlPermission()

    var loadMode = 0

    /** The pages, in their order (the all-subsystems page first when there is one). */
    val subsysList = ArrayList<SubsysStatusInfo>()

    /** Index in subsysList of the page on screen; null before the first list. */
    var selectedIndex: Int? = null

    /** The arm way asked for last (DISARM after a disarm); null when none is pending. */
    var pendingArmWay: ArmWay? = null

    /** Subsystem the pending arm, disarm or clear goes to; -1 for all. */
    private var selectedSubsysId = -1

    /** The states of the subsystems as the hub gave them last. */
    private val subSysStatusList = ArrayList<SubSysStatusResp>()
    private val allZoneList = ArrayList<ZoneStatusInfo>()
    private val allExtDevices = ArrayList<AxiomExtDeviceInfo>()

    /** Fault-check polls made for the pending arm; the handler polls again every 2 s. */
    private var sysFaultCount = 0
    private val handler = MainHandler(this)

    fun getSelectedSubsysId(): Int = selectedSubsysId

    fun getSysFaultCount(): Int = sysFaultCount

    fun getHandler(): Handler = handler

    /** The states of the subsystems the pending command went to (all of them for -1). */
    fun getSubSysStatusList(): List<SubSysStatusResp> =
        subSysStatusList.filter { selectedSubsysId == -1 || it.id == selectedSubsysId }

    fun getCommunication() {
        subscribe(AlarmHostRepository.getCommunication(deviceSerial).rxRemote(), CommunicationSubscriber(this))
    }

    fun getBattery() {
        subscribe(AlarmHostRepository.getBatteryStatus(deviceSerial).rxRemote(), BatterySubscriber(this))
    }

    /**
     * Loads the hub's users, its security capability and its status-query capability ahead of the
     * screens that need them.
     */
    fun getUsers() {
        subscribe(AlarmHostRepository.getUserList(deviceSerial).rxRemote(), UserListSubscriber(this, view))
        subscribe(AlarmHostRepository.getSecurityCap(deviceSerial).rxRemote(), SecurityCapSubscriber(this, view))
        // whether the hub can list the zones no detector is related to (adding a detector asks it for one)
        subscribe(Axiom2HttpUtil.getAlarmHostStatusCap(deviceSerial), object : AxiomSubscriber<AlarmHostStatusCondCapResp>(view) {
            override fun onNext(t: AlarmHostStatusCondCapResp) {
                AxiomHubDataManager.getInstance().notRelatedZoneSupported = t.alarmHostStatusCond?.notRelatedZoneNo != null
            }
        })
    }

    /** Loads the subsystems' states and builds the pages from them. */
    fun loadSubsysInfo() {
        AlarmHostRepository.getSubSystems(deviceSerial).asyncRemote(object : AxiomAsyncListener<SubSystemResp?, BaseException>(view) {
            override fun onSuccess(result: SubSystemResp?) {
                subSysStatusList.clear()
                result?.SubSysList?.mapNotNull { it.SubSys }?.let { subSysStatusList.addAll(it) }
                AxiomHubDataManager.getInstance().subsysList = ArrayList(subSysStatusList)
                refreshSubSysStatus()
                onSubsysStatusLoaded()
            }

            override fun onFailure(e: BaseException) {
                super.onFailure(e)
                view.setDefendState(false)
                view.showDelay(e.errorCode)
            }
        })
    }

    /** Turns the subsystem states into the pages, keeping what the pages already hold. */
    fun refreshSubSysStatus() {
        val pages = ArrayList<SubsysStatusInfo>()
        for (status in subSysStatusList) {
            if (!status.enabled) {
                continue
            }
            val page = SubsysStatusInfo()
            page.subsysId = status.id
            page.name = status.arming
            page.checked = status.alarm
            page.alarming = hasControlPermission
            pages.add(page)
        }
        SubsysControl.mergeSubsysStatus(subsysList, pages, allZoneList)
        if (selectedIndex == null && subsysList.isNotEmpty()) {
            selectedIndex = 0
        }
        view.showSubsysList(subsysList)
        selectedIndex?.let { showPage(it) }
    }

    /**
     * The subsystems are in: a full load (mode 3) goes on with the zones and then the external
     * devices; the other modes end the refresh here.
     */
    fun onSubsysStatusLoaded() {
        if (loadMode == 3) {
            loadZoneList()
        } else {
            view.setDefendState(false)
        }
    }

    /** Loads every zone (status and settings) and puts on each page the zones of its subsystem. */
    fun loadZoneList() {
        val statuses = AlarmHostRepository.getZoneStatus(deviceSerial).rxRemote()
        val configs = AlarmHostRepository.getZoneConfig(deviceSerial).rxRemote()
        subscribe(Observable.merge<Optional<out BaseResponseStatusResp>>(statuses, configs).toList().toObservable(),
            object : AxiomSubscriber<List<Optional<out BaseResponseStatusResp>>>(view) {
                override fun onNext(results: List<Optional<out BaseResponseStatusResp>>) {
                    val zoneResp = results.mapNotNull { it.orNull() as? ZoneResp }.firstOrNull()
                    val configResp = results.mapNotNull { it.orNull() as? GetZoneConfigResp }.firstOrNull()
                    val configs = configResp?.list?.mapNotNull { it.Zone } ?: emptyList<ZoneConfigResp>()
                    allZoneList.clear()
                    zoneResp?.ZoneList?.mapNotNull { it.Zone }?.forEach { status ->
                        if (status.status == OutputStatus.notRelated.name) {
                            return@forEach
                        }
                        val zone = ZoneStatusInfo()
                        zone.id = status.id
                        zone.status = status.status
                        zone.zoneType = status.zoneType
                        zone.zoneName = status.name
                        zone.repeaterName = status.repeaterName
                        zone.tamperEvident = status.tamperEvident
                        zone.signal = status.signal
                        zone.bypassed = status.bypassed
                        zone.model = status.model
                        zone.charge = status.charge
                        zone.chargeValue = status.chargeValue
                        configs.firstOrNull { it.id == status.id }?.let { zone.config = it }
                        allZoneList.add(zone)
                    }
                    SubsysControl.fillSubsysZones(subsysList, allZoneList)
                    AxiomHubDataManager.getInstance().zoneStatusList = ArrayList(allZoneList)
                    view.refreshView()
                    if (loadMode == 3) {
                        loadExtDevStatus()
                    } else {
                        view.setDefendState(false)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // armed marks a page whose zones failed to load
                    subsysList.forEach { it.armed = true }
                    view.refreshView()
                    view.setDefendState(false)
                }
            })
    }

    /** Loads the hub's external devices (output modules, repeaters, sirens, keypads, card readers). */
    fun loadExtDevStatus() {
        subscribe(Observable.fromCallable { AlarmHostRemoteDataSource.getExDevStatus(deviceSerial) },
            object : AxiomSubscriber<ExDevStatusResp>(view) {
                override fun onNext(resp: ExDevStatusResp) {
                    allExtDevices.clear()
                    val status = resp.ExDevStatus
                    AxiomHubDataManager.getInstance().isSupportExtDevices =
                        status?.keypadList != null || status?.cardReaderList != null
                    status?.outputModList?.mapNotNull { it.outputMod }?.forEach {
                        addExtDevice(AxiomExtDeviceInfo.copyFromOutput(it, ExtDeviceType.OutputModule))
                    }
                    status?.repeaterList?.mapNotNull { it.repeater }?.forEach {
                        addExtDevice(AxiomExtDeviceInfo.copyFromOutput(it, ExtDeviceType.Repeaters))
                    }
                    status?.sirenList?.mapNotNull { it.siren }?.forEach {
                        addExtDevice(AxiomExtDeviceInfo.copyFromOutput(it,
                            if (it.type == "wired") ExtDeviceType.WiredSiren else ExtDeviceType.RadioAlarm))
                    }
                    status?.keypadList?.mapNotNull { it.keypad }?.forEach {
                        addExtDevice(AxiomExtDeviceInfo.copyFromOutput(it,
                            if (it.type == "wired") ExtDeviceType.WiredKeyPad else ExtDeviceType.KeyPad))
                    }
                    status?.cardReaderList?.mapNotNull { it.cardReader }?.forEach {
                        addExtDevice(AxiomExtDeviceInfo.copyFromOutput(it, ExtDeviceType.CardReader))
                    }
                    SubsysControl.fillSubsysExtDevices(subsysList, allExtDevices)
                    // the setting screens rename or drop peripherals in the data manager's copy
                    AxiomHubDataManager.getInstance().extDeviceList.clear()
                    AxiomHubDataManager.getInstance().extDeviceList.addAll(allExtDevices)
                    view.refreshView()
                    view.setDefendState(false)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // bypassed marks a page whose devices failed to load
                    subsysList.forEach { it.bypassed = true }
                    view.refreshView()
                    view.setDefendState(false)
                }
            })
    }

    private fun addExtDevice(device: AxiomExtDeviceInfo) {
        if (device.status != OutputStatus.notRelated) {
            allExtDevices.add(device)
        }
    }

    /** Shows the tab of the given level (1 zones, 2 external devices) on every page. */
    fun setSubsysMode(level: Int) {
        subsysList.forEach { it.level = level }
    }

    /**
     * The user's answer to the fault list: arm in spite of the faults (true), which confirms them
     * to the hub and follows the arming, or give the arm up (false).
     */
    fun setSubsysArmState(arm: Boolean) {
        handler.removeCallbacksAndMessages(null)
        val way = pendingArmWay
        if (!arm || way == null) {
            pendingArmWay = null
            view.setDefendState(true, 2)
            return
        }
        view.showWaitingDialog()
        subscribe(Observable.fromCallable {
            AlarmHostRemoteDataSource.confirmSystemFault(deviceSerial, subsysReq(selectedSubsysId))
            true
        }, object : AxiomSubscriber<Boolean>(view, true) {
            override fun onNext(t: Boolean) {
                view.dismissWaitingDialog()
                view.showSubsysMessage(selectedSubsysId, way.value)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }
        })
    }

    /** Whether the page list may be paged sideways (not while the page is scrolled inside). */
    fun setAllSubsysEnabled(enabled: Boolean) {
        view.showArmResult(!enabled)
    }

    /** Whether the page's inner lists may scroll (only while the page is scrolled to the top). */
    fun updateSwitchState(enabled: Boolean) {
        view.setLoading(!enabled)
    }

    /** The state the app shows for the hub outside its page: its subsystems' arm states. */
    fun updateGlobalStatus() {
        AxiomHubDataManager.getInstance().subsysList = ArrayList(subSysStatusList)
    }

    /** Asks the hub for the faults that stand against arming the selected subsystem. */
    fun requestSysFault(showLoading: Boolean) {
        if (showLoading) {
            view.showWaitingDialog()
        }
        sysFaultCount++
        (AlarmHostRepository.getSystemFault(deviceSerial, subsysReq(selectedSubsysId)) as DataRequest<Any?, Throwable>)
            .asyncRemote(SysFaultSubscriber(this, view))
    }

    /** Loads what adding a device needs (the hub's capabilities), then opens the adding screen. */
    fun openAddDevice() {
        ARouter.getInstance().build("/device/add/qrCodeCaptureActivity")
            .withInt("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", currentSubsysId())
            .withBoolean("com.hikvision.hikconnectEXTRA_IS_DETECTOR", true)
            .navigation(context as Activity, 1001)
    }

    /** Sends the one-key (panic) alarm of the hub. */
    fun sendOneKeyAlarm() {
        view.showWaitingDialog()
        val req = OneKeyAlarmReq()
        req.oneKeyAlarm = OneKeyAlarmReq.OneKeyAlarm()
        subscribe(Axiom2HttpUtil.oneKeyAlarm(deviceSerial, req).map<Any> { it }, OneKeyAlarmSubscriber(this, view))
    }

    private fun currentPage(): SubsysStatusInfo? {
        val index = selectedIndex ?: return null
        return subsysList.getOrNull(index)
    }

    private fun currentSubsysId(): Int = currentPage()?.subsysId ?: -1

    private fun subsysReq(subsysId: Int): SubSysListReq {
        val ids = if (subsysId == -1) {
            subSysStatusList.filter { it.enabled }.map { it.id }
        } else {
            listOf(subsysId)
        }
        val req = SubSysListReq()
        req.SubSysList = ids.map { id ->
            SubSysListItem().apply { SubSys = SubSysInfo().apply { this.id = id } }
        }
        return req
    }

    private fun arm(subsysId: Int, way: ArmWay) {
        selectedSubsysId = subsysId
        pendingArmWay = way
        sysFaultCount = 0
        view.showWaitingDialog()
        (AlarmHostRepository.armSubsystem(deviceSerial, subsysPath(subsysId), way.value) as DataRequest<Any?, BaseException>)
            .asyncRemote(object : AxiomAsyncListener<Any?, BaseException>(view) {
                override fun onSuccess(result: Any?) {
                    requestSysFault(false)
                }

                override fun onFailure(e: BaseException) {
                    super.onFailure(e)
                    view.dismissWaitingDialog()
                }
            })
    }

    private fun disarmSubsys(subsysId: Int) {
        selectedSubsysId = subsysId
        pendingArmWay = ArmWay.DISARM
        view.showWaitingDialog()
        (AlarmHostRepository.disarmSubsystem(deviceSerial, subsysPath(subsysId)) as DataRequest<Any?, BaseException>)
            .asyncRemote(object : AxiomAsyncListener<Any?, BaseException>(view) {
                override fun onSuccess(result: Any?) {
                    (AlarmHostRepository.getSubSystems(deviceSerial) as DataRequest<Any?, Throwable>)
                        .asyncRemote(SubStatusSubscriber(this@AxiomMainNewPresenter, view))
                }

                override fun onFailure(e: BaseException) {
                    super.onFailure(e)
                    view.dismissWaitingDialog()
                }
            })
    }

    private fun clearSubsysAlarm(subsysId: Int) {
        selectedSubsysId = subsysId
        view.showWaitingDialog()
        (AlarmHostRepository.clearAlarm(deviceSerial, subsysPath(subsysId)) as DataRequest<Any?, BaseException>)
            .asyncRemote(object : AxiomAsyncListener<Any?, BaseException>(view) {
                override fun onSuccess(result: Any?) {
                    view.dismissWaitingDialog()
                    view.setDefendState(true, 2)
                }

                override fun onFailure(e: BaseException) {
                    super.onFailure(e)
                    view.dismissWaitingDialog()
                }
            })
    }

    /** The subsystem as the control paths name it: its id, or 0xffffffff for every subsystem. */
    private fun subsysPath(subsysId: Int): String = if (subsysId == -1) "0xffffffff" else subsysId.toString()

    private fun showPage(index: Int) {
        val page = subsysList.getOrNull(index) ?: return
        view.showSubsysState(index, subsysList.size)
        view.showArmingProgress(page.subsysId)
    }

    override fun stayArmAll() = arm(-1, ArmWay.STAY)

    override fun awayArmAll() = arm(-1, ArmWay.AWAY)

    override fun disarmAll() = disarmSubsys(-1)

    override fun clearAlarmAll() = clearSubsysAlarm(-1)

    override fun stayArm(subsysId: Int) = arm(subsysId, ArmWay.STAY)

    override fun awayArm(subsysId: Int) = arm(subsysId, ArmWay.AWAY)

    override fun disarm(subsysId: Int) = disarmSubsys(subsysId)

    override fun clearAlarm(subsysId: Int) = clearSubsysAlarm(subsysId)

    /** Pages to the given subsystem (from the all-subsystems page). */
    override fun openSubsys(subsysId: Int) {
        val index = subsysList.indexOfFirst { it.subsysId == subsysId }
        if (index >= 0) {
            selectedIndex = index
            view.showStatusCode(index)
            showPage(index)
        }
    }

    override fun addDevice() {
        view.showWaitingDialog()
        subscribe(Observable.merge(listOf(
            AlarmHostRepository.getRepeaterCapability(deviceSerial).rxRemote().map { Optional.fromNullable<BaseResponseStatusResp>(it.orNull()) },
            AlarmHostRepository.getOutputModuleCapability(deviceSerial).rxRemote().map { Optional.fromNullable<BaseResponseStatusResp>(it.orNull()) },
            AlarmHostRepository.getSirenCapability(deviceSerial).rxRemote().map { Optional.fromNullable<BaseResponseStatusResp>(it.orNull()) },
            AlarmHostRepository.getZoneCap(deviceSerial).rxRemote().map { Optional.fromNullable<BaseResponseStatusResp>(it.orNull()) },
            AlarmHostRepository.getOutputCapability(deviceSerial).rxRemote().map { Optional.fromNullable<BaseResponseStatusResp>(it.orNull()) },
            AlarmHostRepository.getRemoteCtrlCap(deviceSerial).rxRemote().map { Optional.fromNullable<BaseResponseStatusResp>(it.orNull()) }
        )), ExtDevCapSubscriber(this, view))
    }

    override fun showMore() {
        view.showSubsysMessage(currentSubsysId(), (pendingArmWay ?: ArmWay.AWAY).value)
    }

    override fun oneKeyAlarm() {
        view.showOneKeyAlarmDialog()
    }

    override fun retryZoneLoad() {
        view.setDefendState(true, 5)
    }

    override fun retryDeviceLoad() {
        view.setDefendState(true, 4)
    }

    /** Opens the settings of the zone tapped on the page on screen; a saved change reloads the zones. */
    override fun onZoneClick(position: Int) {
        val zone = currentPage()?.zoneList?.getOrNull(position) ?: return
        // the zone page reads the zone's config from the hub (and reloads it on retry) unless the
        // cached zone list already holds it
        val dataManager = AxiomHubDataManager.getInstance()
        val fromHub = dataManager.zoneList.none { it.Zone?.id == zone.id }
        dataManager.capsCached = fromHub
        dataManager.autoRefresh = fromHub
        val intent = Intent()
        intent.setClassName(context, "com.hikvision.hikconnect.alarmhost.axiom.view.DefendZoneSettingActivity")
        intent.putExtra("com.hikvision.hikconnectEXTRA_SIGNAL", zone.signal)
        intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", zone.id)
        intent.putExtra("com.hikvision.hikconnectEXTRA_BY_PASS", zone.bypassed)
        (context as Activity).startActivityForResult(intent, 1002)
    }

    /** Opens the settings of the external device tapped; a saved change reloads the devices. */
    override fun onDeviceClick(position: Int) {
        val device = currentPage()?.extDeviceList?.getOrNull(position) ?: return
        val intent = Intent()
        intent.setClassName(context, "com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity")
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_INFO", device as Serializable)
        (context as Activity).startActivityForResult(intent, 1001)
    }

    override fun onZoneLongClick(position: Int) {
    }

    override fun onPageSelected(position: Int) {
        selectedIndex = position
        showPage(position)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
