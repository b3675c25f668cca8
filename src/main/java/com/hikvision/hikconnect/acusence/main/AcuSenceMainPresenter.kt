/*
 * Backs the AcuSence main screen. It loads subsystem and zone status from AcuSenceRepository,
 * turns them into SubsysInfo and ZoneInfo lists, and passes them to the view. Arm, disarm and
 * alarm-clear requests go to selectedSubsysNo, or to every subsystem when it is -1. A
 * single-subsystem change is written straight into subsysInfos. An all-subsystem change calls
 * getSubStatus, which reads the status again and names the subsystems that did not reach the
 * requested state. The subsystem and zone loads can finish in either order, and subStatusLoaded
 * and zoneRefreshed let whichever finishes second fill in each zone's subsystem name.
 */
package com.hikvision.hikconnect.acusence.main

import android.content.Context
import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.acusence.constant.SubStatusEnum
import com.hikvision.hikconnect.acusence.http.AcuSenceSubscirber
import com.hikvision.hikconnect.acusence.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.acusence.http.data.AcuSenceRepository
import com.hikvision.hikconnect.acusence.main.model.SubsysInfo
import com.hikvision.hikconnect.acusence.main.model.ZoneInfo
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.acusence.main.model.SubsysActionItemInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable

class AcuSenceMainPresenter(
        val view: AcuSenceMainContract.View,
        val context: Context
) : BasePresenter(view), AcuSenceMainContract.Presenter {


    /**
     * The last operation asked for, set by armSubsys and disarmSubsys; getSubStatus compares each
     * subsystem's new status name with its value to find failures.
     */
    private var armWay: ArmWay? = null

    val deviceSerial: String? = AcuSenceDataManager.currentId

    /**
     * Sent in place of a subsystem number whenever selectedSubsysNo is -1.
     */
    private val allSubsysId = "0xffffffff"

    val subsysInfos = arrayListOf<SubsysInfo>()

    private val subSysList = arrayListOf<SubSysStatusResp.SubSys>()

    /**
     * Set once subsystem status has been loaded, so ZoneSubscriber can fill subsystem names right
     * away.
     */
    private var subStatusLoaded = false

    /**
     * Set once zones have their subsystem names, so fetchSubSysStatus does not fill them a second
     * time.
     */
    private var zoneRefreshed = false

    /**
     * Every zone from the last zone load; selectedZoneInfos holds the same objects, so changing
     * one here also changes it there.
     */
    val zoneInfos = arrayListOf<ZoneInfo>()
    val selectedZoneInfos = arrayListOf<ZoneInfo>() //通道报警列表

    /**
     * Zone filter chosen in showSubsysFilterZone, where -1 keeps all zones. This is separate from
     * selectedSubsysNo, which is the target of arm, disarm and clear.
     */
    var selectedSubsysId = -1

    /**
     * Cached per device; fetchSubSysStatus only requests the capability while this is null.
     */
    private var subSysConfigCap = AcuSenceDataManager.getSubSysConfigCap(deviceSerial!!)

    var selectedSubsysNo = -1

    fun fetchSubSysStatus() {
        // Status is always requested; the capability request is added only when nothing is cached.
        // Merged requests may answer in either order, so onNext sorts them by response type.
        val requestList = ArrayList<Observable<Optional<BaseResponseStatusResp>>>()
        requestList.add(AcuSenceRepository.getSubSysStatus(deviceSerial).rxGet() as Observable<Optional<BaseResponseStatusResp>>)
        if (subSysConfigCap == null) {
            requestList.add(AcuSenceRepository.getSubSysConfigCap(deviceSerial).rxGet() as Observable<Optional<BaseResponseStatusResp>>)
        }
        val observable = Observable.merge(requestList)
        subscribeOnMainThread(observable as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onNext(response: Any) {
                val resp = (response as Optional<*>).orNull() as BaseResponseStatusResp?
                when (resp) {
                    is SubSysStatusResp -> {
                        subSysList.clear()
                        resp.list?.forEach {
                            subSysList.add(it.subSys!!)
                        }
                    }

                    is SubSysConfigCapResp -> {
                        subSysConfigCap = resp
                        AcuSenceDataManager.putSubSysConfigCap(deviceSerial!!, resp)
                    }
                }
            }

            // Merge completes only after every request completes, so an error in either request
            // skips this block and goes to onError.
            override fun onComplete() {
                super.onComplete()
                subsysInfos.clear()
                subSysList.forEach {
                    if (it.enabled == true) { //过滤禁用分区
                        // The status comes from the first entry with the same id.
                        // SubStatusEnum.valueOf throws if arming is null or is not a constant
                        // name.
                        val subState = subSysList.firstOrNull { s -> s.id == it.id }
                        if (subState != null) {
                            subsysInfos.add(SubsysInfo(it.id!!,
                                    SubStatusEnum.valueOf(subState.arming!!), it.name, subState.alarm ?: false))
                        }
                    }
                }
                subStatusLoaded = true
                AcuSenceDataManager.setSubSysList(subSysList)
                view.showSubsys(subsysInfos)
                // Zones loaded before subsystem status have no subsystem name yet; this fills them
                // in, but only the first time status loads.
                if(!zoneRefreshed){
                    zoneRefreshed = true
                    if(zoneInfos.isNotEmpty()){
                        zoneInfos.forEach {
                            if(it.subSysName == null){
                                val sub = subSysList.firstOrNull { s-> s.id == it.subSysId }
                                it.subSysName = sub?.name
                            }
                        }
                        view.showZone(selectedZoneInfos)
                    }
                }
                // The view's filter index picks which list's empty state is checked: 0 here, and 1
                // in ZoneSubscriber.
                if(view.getFilterIndex() == 0) {
                    view.showEmpty()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if(view.getFilterIndex() == 0) {
                    view.showEmpty()
                }
            }
        })
    }

    fun clearAlarm() {
        view.showWaitingDialog()
        // For example, selectedSubsysNo 3 sends "3", and -1 sends allSubsysId.
        val observable = AcuSenceRepository.clearAlarm(deviceSerial,
                if (selectedSubsysNo == -1) allSubsysId else selectedSubsysNo.toString()).rxGet()
        subscribeOnMainThread(observable as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            override fun onNext(response: Any) {
                view.showToast(R.string.delete_alarm_send)
                view.dismissWaitingDialog()
                view.dismissLoading()
            }

        })
    }

    fun armSubsys(way: ArmWay) {
        this.armWay = way
        view.showWaitingDialog()
        val observable = AcuSenceRepository.arm(deviceSerial,
                if (selectedSubsysNo == -1) allSubsysId else selectedSubsysNo.toString(), way.value).rxGet()
        subscribeOnMainThread(observable as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            override fun onNext(response: Any) {
                // For one subsystem, the requested way is written locally (way.value must name a
                // SubStatusEnum constant). For all subsystems, status is read again, and
                // getSubStatus closes the waiting dialog.
                if (selectedSubsysNo != -1) {
                    subsysInfos.forEach {
                        if (it.subsysId == selectedSubsysNo) {
                            it.status = SubStatusEnum.valueOf(way.value)
                        }
                    }
                    view.dismissWaitingDialog()
                    view.showSubsys(subsysInfos)
                    view.dismissLoading()
                } else {
                    // 全部分区操作后刷新状态
                    getSubStatus()
                }
            }
        })
    }

    fun disarmSubsys() {
        this.armWay = ArmWay.DISARM

        view.showWaitingDialog()
        val observable = AcuSenceRepository.disarm(deviceSerial,
                if (selectedSubsysNo == -1) allSubsysId else selectedSubsysNo.toString()).rxGet()
        subscribeOnMainThread(observable as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            override fun onNext(response: Any) {
                // A single-subsystem disarm writes the new status locally, assuming success.
                if (selectedSubsysNo == -1) {
                    getSubStatus()
                } else {
                    subsysInfos.forEach {
                        if (it.subsysId == selectedSubsysNo) {
                            it.status = SubStatusEnum.valueOf(ArmWay.DISARM.value)
                        }
                    }
                    view.dismissWaitingDialog()
                    view.showSubsys(subsysInfos)
                    view.dismissLoading()
                }
            }
        })
    }

    /**
     * Only armSubsys and disarmSubsys call this, after an all-subsystem request, so armWay is
     * already set.
     */
    private fun getSubStatus() {
        val observable = AcuSenceRepository.getSubSysStatus(deviceSerial).rxGet()
        subscribeOnMainThread(observable as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            override fun onNext(response: Any) {
                val optional = response as Optional<*>
                // The dialog is closed before the null check, so an empty response still closes
                // it.
                view.dismissWaitingDialog()
                val resp = optional.orNull() as SubSysStatusResp? ?: return
                if (!resp.list.isNullOrEmpty()) {
                    resp.list!!.forEach {
                        // Subsystems missing from the response keep their previous status and
                        // alarm.
                        val mod = subsysInfos.firstOrNull { it0 -> it0.subsysId == it.subSys?.id }
                        if (mod != null) {
                            mod.alarm = it.subSys?.alarm ?: false
                            mod.status = SubStatusEnum.valueOf(it.subSys?.arming!!)
                        }
                    }
                }
                view.showSubsys(subsysInfos)
                //操作失败的分区
                val failAreas = subsysInfos.filter {
                    !TextUtils.equals(it.status.name, armWay?.value)
                }.map { it.name }
                if (failAreas.isNotEmpty()) {
                    // Strips the list brackets. For example, names [A, B] become "A, B" in the
                    // toast.
                    val errorMsg = failAreas.toString().substring(1, failAreas.toString().length - 1)
                    if (armWay == ArmWay.DISARM) {
                        view.showToast(context.getString(R.string.subsys_disarm_fail_format,errorMsg))
                    } else {
                        view.showToast(context.getString(R.string.subsys_arm_fail_format,errorMsg))
                    }
                }
            }
        })
    }

    /**
     * Loads the zones' status; the names come from the device's camera channels where a channel
     * has the zone's number.
     */
    fun loadZones() {
        // Uses the locally cached device only; with no device or no cameras, every zone keeps its
        // own name.
        val device = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        val exts = device?.getCameraInfoExts<CameraInfoExt>() ?: emptyList()
        @Suppress("UNCHECKED_CAST")
        val observable = AcuSenceRepository.getZoneStatus(deviceSerial).rxGet() as Observable<Any?>
        subscribeOnMainThread(observable, ZoneSubscriber(this, exts, view))
    }

    /**
     * Shows only the zones of the chosen subsystem (all zones for the "all subsystems" entry, id
     * -1) and names the choice on the filter.
     */
    fun showSubsysFilterZone(item: SubsysActionItemInfo) {
        selectedSubsysId = item.subsysId
        selectedZoneInfos.clear()
        if (selectedSubsysId == -1) {
            selectedZoneInfos.addAll(zoneInfos)
        } else {
            selectedZoneInfos.addAll(zoneInfos.filter { it.subSysId == selectedSubsysId })
        }
        view.showZone(selectedZoneInfos)
        // A null label is shown as an empty string.
        view.showMessage(item.text ?: "")
    }

    /**
     * A zone renamed on its setting page: the lists take the new name and are shown again.
     */
    fun refreshZoneName(zoneName: String, zoneId: Int) {
        // selectedZoneInfos shares these objects, so showing it shows the new name without
        // filtering again.
        zoneInfos.filter { it.zoneId == zoneId }.forEach { it.zoneName = zoneName }
        view.showZone(selectedZoneInfos)
    }

    /**
     * Closes the waiting dialog on failure; on success it closes the dialog and loading state and
     * shows the success toast.
     */
    class AddSubsysSubscriber(private val presenter: AcuSenceMainPresenter, view: BaseContract.View) :
            AcuSenceSubscirber(view) {
        override fun onError(e: Throwable) {
            super.onError(e)
            presenter.view.dismissWaitingDialog()
        }

        override fun onNext(response: Any) {
            presenter.view.dismissWaitingDialog()
            presenter.view.showToast(R.string.add_device_adding_succeed)
            presenter.view.dismissLoading()
        }
    }

    class ZoneSubscriber(private val presenter: AcuSenceMainPresenter, private val exts: List<CameraInfoExt>,
                         view: BaseContract.View) :
            AcuSenceSubscirber(view) {
        override fun onNext(response: Any) {
            // A null response leaves both zone lists as they were.
            val resp = (response as Optional<*>).orNull() as ZoneStatusResp? ?: return
            val list = resp.zoneList?.map {
                // A camera channel is matched when its channelNo equals the zone id; its camera
                // name takes precedence over the zone's own name.
                val ext = exts.firstOrNull { i -> i.channelNo == it.zone?.id }
                val name = ext?.cameraInfoEx?.getCameraName() ?: it.zone?.name //通道名称
                val zoneInfo = ZoneInfo(it.zone?.id, name, it.zone?.subSystemNo, it.zone?.status)
                // If subsystem status has already loaded, the name is filled here and
                // fetchSubSysStatus will not redo it; otherwise that method fills it when status
                // arrives.
                if(presenter.subStatusLoaded){
                    val sub = presenter.subSysList.firstOrNull { s-> s.id == zoneInfo.subSysId }
                    zoneInfo.subSysName = sub?.name
                    presenter.zoneRefreshed = true
                }
                zoneInfo
            }?.toMutableList()
            if (list != null) {
                presenter.zoneInfos.clear()
                presenter.zoneInfos.addAll(list)
                // The filtered list is rebuilt with the current selectedSubsysId, so a reload
                // keeps the user's filter.
                presenter.selectedZoneInfos.clear()
                if (presenter.selectedSubsysId == -1) {
                    presenter.selectedZoneInfos.addAll(presenter.zoneInfos)
                } else {
                    presenter.selectedZoneInfos.addAll(presenter.zoneInfos.filter {
                        it.subSysId == presenter.selectedSubsysId
                    })
                }
            }
        }

        override fun onComplete() {
            super.onComplete()
            // The list is shown on completion rather than in onNext, so a null response still
            // shows the existing list.
            presenter.view.showZone(presenter.selectedZoneInfos)
            if(presenter.view.getFilterIndex() == 1) {
                presenter.view.showEmpty()
            }
        }
    }
}
