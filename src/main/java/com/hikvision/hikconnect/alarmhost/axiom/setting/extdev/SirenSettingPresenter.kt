/*
 * Drives a siren's settings screen for an alarm hub. loadDeviceInfo starts two requests, one for
 * the siren's current config and one for the hub's siren capability, and each calls refreshView
 * when it finishes; refreshView then draws only the parts that both results allow. Each edit first
 * stores its input in a field, then calls sendSirenConfig with an action code. The code is kept in
 * pendingAction, so the shared success callback knows which local copy to update and which view
 * method to call. The on/off command and the volume test reply through two separate listener
 * classes that read this presenter's internal fields.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.add.RelateSirenSubsystemActivity
import com.hikvision.hikconnect.alarmhost.axiom.model.RelayTypeInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.ZoneListActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.ZoneListNewActivity
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.LinkageEventType
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenInfo
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.OutputCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.TestSirenCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputCtrl
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlSirenReq

/**
 * Also acts as the item listener of the linkage action sheet built in showLinkageDialog, through
 * onClick.
 */
class SirenSettingPresenter(internal val context: Context, internal val view: SirenSettingContract.View) :
    BasePresenter(view), SirenSettingContract.Presenter, ActionSheetDialog.OnSheetItemClickListener {

    /**
     * Set by loadDeviceInfo. Most methods here dereference it with !!, so they expect
     * loadDeviceInfo to have run first.
     */
    internal var deviceInfo: AxiomExtDeviceInfo? = null
    /**
     * Stays null if the config request fails or lists no siren with this id; most readers use ?.
     * and then skip their part.
     */
    internal var sirenInfo: SirenInfo? = null //已经配置了的信息
    internal var sirenCap: SirenCapResp? = null // 从设备获取的能力
    /**
     * Volume sent by action 0x03. It is copied into sirenInfo only after the hub accepts it.
     */
    internal var volume: Int = 0
    internal var zoneName: String? = null
    internal var selectedZoneEvent: LinkageEventType? = null
    /**
     * Zone id sent by action 0x02 for a zone linkage. On success it is stored into sirenInfo and
     * into the zone relay row.
     */
    internal var zoneId: Int = -1
    /**
     * Offline check time sent by action 0x05. onHourSelected sets it.
     */
    internal var checkTime: Int = 1
    /**
     * Subsystems shown as confirmed. They are refilled from the config in refreshView and replaced
     * by a copy of defaultSubSystems only after action 0x06 succeeds.
     */
    private var subSystems = ArrayList<Int>()
    /**
     * Staged subsystem selection sent by actions 0x06 and 0x09 to 0x0B. The last three assign this
     * very list onto a linkage entry, not a copy.
     */
    internal var defaultSubSystems = ArrayList<Int>()
    /**
     * Computed in refreshView and passed back to showDeviceName after a rename succeeds.
     */
    private var nameSupported = false
    /**
     * Set by the error handler of either load request; refreshView shows a failure toast while it
     * is true.
     */
    private var loadFailed = false
    /**
     * Action code of the latest sendSirenConfig call. The shared success and error callbacks
     * switch on it, so only one request is expected at a time.
     */
    private var pendingAction: Int = 0x00

    /**
     * Name staged by updateDeviceName for action 0x01.
     */
    private var newName: String? = null
    /**
     * Linkage type value staged for actions 0x02 and 0x07.
     */
    private var linkageValue: String? = null
    /**
     * Read once when the presenter is built; every request here goes to this hub.
     */
    private val hubSerial = AxiomHubDataManager.getInstance().getDeviceSerial()

    /**
     * Relay rows for a wired siren whose config has no LinkageList. refreshView builds them from
     * the capability's opt list, and they are re-marked after action 0x02 succeeds.
     */
    private val relayTypes = ArrayList<RelayTypeInfo>()
    /**
     * Whether this siren's volume can be changed. It is recomputed in refreshView and reused to
     * restore the slider when a volume change fails.
     */
    private var volumeSupported: Boolean = true

    /**
     * True when the checked relay type is manual control; the view then shows the siren on/off
     * switch.
     */
    private var manualControl = false//是否手动控制

    /**
     * Linkage list staged for actions 0x08 to 0x0B. After 0x08 succeeds, its contents replace
     * sirenInfo's list.
     */
    private var linkageEvents: MutableList<LinkageEventType> = mutableListOf()


    /**
     * Opens the rename screen with the current name and the name min and max from the capability;
     * the min and max are null when the capability has not loaded. The result comes back under
     * request code 1001.
     */
    override fun onDeviceNameClick() {
        val intent = Intent(context, ModifyNameActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", sirenCap?.name?.min)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", sirenCap?.name?.max)
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", deviceInfo?.name)

        view.launchIntentForResult(intent, 1001)
    }

    override fun updateDeviceName(name: String) {
        // Stored first because both the request body and the success branch of sendSirenConfig
        // read newName.
        newName = name
        sendSirenConfig(0x01)
    }

    override fun deleteDevice() {
        // Action 0x04 sends only the id, with related set to false. On success the device is
        // removed from the hub cache and the Activity finishes.
        sendSirenConfig(0x04)
    }

    override fun loadDeviceInfo(deviceInfo: AxiomExtDeviceInfo) {
        this.deviceInfo = deviceInfo
        view.showWaitingDialog()
        //设备详情不从缓存获取，从设备拿到最新状态
        AlarmHostRepository.getSiren(hubSerial).asyncRemote(object : AxiomAsyncListener<SirenResp?, BaseException>(view, true) {
            override fun onSuccess(o: SirenResp?) {
                val sirenResp = o as SirenResp
                // Picks the entry whose id matches this device; with no match, sirenInfo keeps its
                // previous value.
                sirenResp.list?.firstOrNull { it.Siren.id == this@SirenSettingPresenter.deviceInfo!!.id }?.let { sirenInfo = it.Siren }
            }

            override fun onFailure(e: BaseException) {
                handleError(e)
            }

            override fun onError(o: Any?) {
                handleError(o as BaseException)
            }

            // Marks the load as failed before the base listener reports the error, so refreshView
            // shows the failure toast.
            private fun handleError(e: BaseException) {
                loadFailed = true
                super.onFailure(e)
            }

            override fun onFinished() {
                refreshView()
            }
        })

        // Capability request; its result decides which rows refreshView shows.
        AlarmHostRepository.getSirenCapability(hubSerial).asyncRemote(object : AxiomAsyncListener<SirenCapabilityResp?, BaseException>(view, true) {
            override fun onSuccess(o: SirenCapabilityResp?) {
                val sirenCapabilityRes = o as SirenCapabilityResp
                sirenCap = sirenCapabilityRes.SirenCap
                //添加到缓存
                CapabilityManager.getInstance().setSirenCap(hubSerial, sirenCapabilityRes.SirenCap)
            }

            override fun onFailure(e: BaseException) {
                handleError(e)
            }

            override fun onError(o: Any?) {
                handleError(o as BaseException)
            }

            private fun handleError(e: BaseException) {
                loadFailed = true
                super.onFailure(e)
            }

            override fun onFinished() {
                refreshView()
            }
        })
    }

    /**
     * A zone row always opens the zone picker, even when it is already checked, so another zone
     * can be chosen, and its current zone is preselected. Any other row sends action 0x02 only
     * when it is not yet checked, so tapping the active type sends nothing.
     */
    fun onRelayItemClick(position: Int) {
        val relayTypeInfo = relayTypes[position]
        if (relayTypeInfo.type === LinkageType.ZONE) {
            // Staged before the picker opens, so a later 0x02 call sends the zone type.
            linkageValue = relayTypeInfo.type.value
            val intent = Intent(context, ZoneListActivity::class.java)
            if (relayTypeInfo.checked) {
                intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", relayTypeInfo.zoneId)
            }
            view.launchIntentForResult(intent, 1003)
        } else if (!relayTypeInfo.checked) {
            linkageValue = relayTypeInfo.type.value
            sendSirenConfig(0x02)
        }
    }

    /**
     * The request code picks which linkage's subsystems are preselected: 1012 for alarm, 1013 for
     * arming, 1014 for disarming. The same code comes back with the result.
     */
    fun openRelateSubsystem(requestCode: Int) {
        val intent = Intent(context, RelateSirenSubsystemActivity::class.java)
        intent.putExtra("dev_type_key", 1)
        val type = sirenInfo?.LinkageList?.first {
            when (requestCode) {
                1012 -> LinkageType.ALARM.value == it.linkage
                1013 -> LinkageType.ARMING.value == it.linkage
                1014 -> LinkageType.DISARMING.value == it.linkage
                else -> false
            }
        }
        // If that linkage has no subsystem list, the screen opens with nothing preselected.
        if (type != null && type.subSystem != null) {
            intent.putIntegerArrayListExtra("sub_sys_key", type.subSystem as ArrayList<Int>)
        }
        view.launchIntentForResult(intent, requestCode)
    }

    override fun onOfflineTimeClick() {
        // Without a checkTime capability the picker spans 1 to 24 hours.
        val min = sirenCap?.checkTime?.min?.toInt() ?: 1//最小1h
        val max = sirenCap?.checkTime?.max?.toInt() ?: 24//最大24h
        view.showHourPicker(min, max, sirenInfo?.checkTime)
    }

    override fun onHourSelected(hour: Int) {
        val min = sirenCap?.checkTime?.min?.toInt() ?: 1//最小1h
        // The picker value is taken as an offset from the minimum: with min 1, hour 3 gives
        // checkTime 4.
        checkTime = hour + min
        sendSirenConfig(0x05)
    }

    fun openZoneList() {
        // Preselects the zone of the checked zone relay row, if there is one.
        val checkedZone = relayTypes.firstOrNull { it.type == LinkageType.ZONE && it.checked }
        val intent = Intent(context, ZoneListActivity::class.java)
        if (checkedZone != null) {
            intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", checkedZone.zoneId)
        }
        view.launchIntentForResult(intent, 1003)
    }

    fun openZoneListNew() {
        // Kept in selectedZoneEvent so action 0x07 can show it after success.
        selectedZoneEvent = sirenInfo?.LinkageList?.first { it.linkage == LinkageType.ZONE.value }
        val intent = Intent(context, ZoneListNewActivity::class.java)
        intent.putIntegerArrayListExtra("com.hikvision.hikconnectEXTRA_ZONE_ID_LIST", selectedZoneEvent?.zoneEvent as ArrayList<Int>?)
        // The capability's zoneEvent size is passed as the maximum number of zones.
        intent.putExtra("com.hikvision.hikconnectEXTRA_SIZE_MAX", sirenCap?.LinkageList?.zoneEvent?.size)
        view.launchIntentForResult(intent, 1011)
    }

    /**
     * Rebuilds linkageEvents from a list of linkage values. Existing entries named in the list
     * keep their subsystems and zones, the others are dropped, and values not yet present get
     * fresh entries appended. For example, current [alarm, zone] with list [alarm, arming] gives
     * [alarm as kept, arming with subSystem [1]], which action 0x08 then sends.
     */
    fun setLinkageEvent(list: List<String>) {
        val existingLinkages = mutableSetOf<String>()
        sirenInfo?.LinkageList?.forEach { existingLinkages.add(it.linkage) }//保存当前存在的
        linkageEvents = mutableListOf()
        linkageEvents.addAll(sirenInfo?.LinkageList ?: mutableListOf())//添加当前所有的
        linkageEvents.removeAll { !list.contains(it.linkage) }//筛选用户选中的
        //添加，上一步没有被筛选出的
        list.forEach {
            if (!existingLinkages.contains(it)) {//新选择的
                val linkageEventType = LinkageEventType()
                linkageEventType.linkage = it
                when (it) {
                    // New alarm, arming and disarming entries start with subsystem 1.
                    LinkageType.ALARM.value, LinkageType.ARMING.value, LinkageType.DISARMING.value -> linkageEventType.subSystem = arrayListOf(1)
                    LinkageType.ZONE.value -> {
                        if (linkageEventType.zoneEvent == null)
                            linkageEventType.zoneEvent = mutableListOf()
                        else
                            linkageEventType.zoneEvent.clear()
                        // A new zone entry starts with the first zone in the hub's zone status
                        // list.
                        linkageEventType.zoneEvent.add(AxiomHubDataManager.getInstance().getZoneStatusList()?.get(0)?.id)
                    }
                }
                linkageEvents.add(linkageEventType)
            }
        }
        sendSirenConfig(0x08)
    }

    override fun onClick(which: Int) {
        // The sheet's rows are the capability's opt list in its order, so the position picks one.
        val linkages = sirenInfo?.LinkageList?.map { it.linkage }?.toMutableList() ?: mutableListOf()
        sirenCap?.LinkageList?.linkage?.opt?.split(",")?.getOrNull(which)?.let { linkages.add(it) }
        setLinkageEvent(linkages)
    }

    /**
     * Lists every linkage the capability offers. Linkages already configured are added grey with
     * no click listener; the others call onClick.
     */
    fun showLinkageDialog() {
        val dialog = ActionSheetDialog(context).build()
        dialog.setTitle(R.string.siren_type)
        val linkages = sirenInfo?.LinkageList?.map { it.linkage }
        val capLinkages = sirenCap?.LinkageList?.linkage?.opt?.split(",")
        capLinkages?.forEach {
            val text = context.getString(LinkageType.getLinkageType(it).resId)
            if (linkages != null && linkages.contains(it))
                dialog.addColoredItem(text, ActionSheetDialog.SheetItemColor.Grey, null)
            else dialog.addItem(text, this)
        }
        dialog.show()
    }

    fun showDeleteDialog(linkageToDelete: String) {
        val deleteDialog = AlertDialog.Builder(context)
            .setMessage(com.hikvision.hikconnect.axiom2.R.string.is_to_delete)
            .setPositiveButton(com.hikvision.hikconnect.axiom2.R.string.hc_public_confirm) { _, _ ->
                val linkages = sirenInfo?.LinkageList?.filter { linkageToDelete != it.linkage }?.map { it.linkage }?.toMutableList() ?: mutableListOf()
                // Passing every current value except the deleted one makes setLinkageEvent drop
                // just that entry and keep the others unchanged.
                setLinkageEvent(linkages)
            }
            .setNegativeButton(com.hikvision.hikconnect.axiom2.R.string.hc_public_cancel, null)

        val deleteAlertDialog: AlertDialog? = deleteDialog.create()
        deleteAlertDialog?.show()
    }

    /**
     * Switches the siren off when it is on, and on otherwise; the listener then flips the shown
     * state.
     */
    fun switch() {
        val req = CtrlSirenReq()
        req.SirenCtrl = OutputCtrlReq()
        // Any status other than on, including a missing deviceInfo, sends the open command.
        req.SirenCtrl!!.status = if (deviceInfo?.status == OutputStatus.on) OutputCtrl.CLOSE.value else OutputCtrl.OPEN.value
        view.showWaitingDialog()
        AlarmHostRepository.controlSiren(hubSerial, deviceInfo!!.id, req).asyncRemote(SirenSettingPresenterSwitchListener(this, view))
    }

    /** Asks the siren to sound a test, so its volume can be heard. */
    fun testSirenVolume() {
        val req = TestSirenCtrlReq()
        req.sirenCtrl = TestSirenCtrlReq.SirenCtrl()
        req.sirenCtrl?.operation = "test"
        view.showWaitingDialog()
        // The response is cast to Any so the generic subscriber can take it.
        subscribeOnMainThread<Any?>(Axiom2HttpUtil.testWirelessSiren(hubSerial, deviceInfo!!.id, req).cast(Any::class.java),
            SirenSettingPresenterTestSirenVolumeListener(this, view))
    }

    /**
     * sirenInfo存在，但没有LinkageList字段
     * */
    internal fun isLinkageListMissing() = sirenInfo != null && sirenInfo?.LinkageList == null

    /**
     * Sends one change to the siren's config. The body carries the id plus only the fields of the
     * given action; most actions also set seq and related to true, while delete sends related
     * false alone.
     */
    internal fun sendSirenConfig(type: Int) {
        // The callbacks read this field when they fire, not the type argument, so each call
        // expects the previous one to have finished.
        pendingAction = type

        val config = ConfigSirenItemInfo()
        config.Siren = SirenInfo()
        config.Siren.id = deviceInfo!!.id
        when (type) {
            0x01 -> {
                config.Siren.name = newName
                config.Siren.related = true
                config.Siren.seq = deviceInfo?.seq
            }
            0x02 -> {
                config.Siren.linkage = linkageValue
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                // A zone linkage also sends the single staged zone.
                if (TextUtils.equals(linkageValue, LinkageType.ZONE.value))
                    config.Siren.zoneEvent = arrayListOf(zoneId)
            }
            0x03 -> {
                config.Siren.volume = volume
                config.Siren.related = true
                config.Siren.seq = deviceInfo?.seq
            }
            0x04//删除
            -> config.Siren.related = false
            0x05//离线时长
            -> {
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                config.Siren.checkTime = checkTime
            }
            0x06//关联区域
            -> {
                // Sends a copy, so later edits to defaultSubSystems don't change the request body.
                val list = ArrayList(defaultSubSystems)
                config.Siren.subSystem = list
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
            }
            0x07//选择区域
            -> {
                config.Siren.linkage = linkageValue
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true

                config.Siren.LinkageList = ArrayList()
                // Sends the current LinkageList copied into a new list.
                config.Siren.LinkageList.addAll(sirenInfo?.LinkageList?:ArrayList())

                config.Siren.LinkageList.first { LinkageType.ZONE.value == it.linkage }
            }
            0x08//选择类型
            -> {
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                // Sends the list rebuilt by setLinkageEvent.
                config.Siren.LinkageList = linkageEvents
            }
            0x09//报警联动分区
            -> {
                // When sirenInfo has a list, linkageEvents becomes that same list, so the matching
                // entry's subSystem is set on sirenInfo before the hub answers. 0x0A and 0x0B do
                // the same for arming and disarming.
                linkageEvents = sirenInfo?.LinkageList ?: mutableListOf()
                linkageEvents.first { LinkageType.ALARM.value == it.linkage }.subSystem = defaultSubSystems
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                config.Siren.LinkageList = linkageEvents
            }
            0x0A//布防联动分区
            -> {
                linkageEvents = sirenInfo?.LinkageList ?: mutableListOf()
                linkageEvents.first { LinkageType.ARMING.value == it.linkage }.subSystem = defaultSubSystems
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                config.Siren.LinkageList = linkageEvents
            }
            0x0B//撤防联动分区
            -> {
                linkageEvents = sirenInfo?.LinkageList ?: mutableListOf()
                linkageEvents.first { LinkageType.DISARMING.value == it.linkage }.subSystem = defaultSubSystems
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                config.Siren.LinkageList = linkageEvents
            }
            0x0C -> {
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                config.Siren.ArmAndDisarmIndicatorCfg = SirenInfo.IndicatorCfg()
                // Sends the opposite of the current buzzer setting; a missing setting counts as
                // off, so true is sent.
                config.Siren.ArmAndDisarmIndicatorCfg!!.buzzerEnabled = sirenInfo?.ArmAndDisarmIndicatorCfg?.buzzerEnabled != true
            }
            0x0D -> {//Strobe
                config.Siren.seq = deviceInfo?.seq
                config.Siren.related = true
                config.Siren.ArmAndDisarmIndicatorCfg = SirenInfo.IndicatorCfg()
                // The same toggle for the LED flag.
                config.Siren.ArmAndDisarmIndicatorCfg!!.LEDEnabled = sirenInfo?.ArmAndDisarmIndicatorCfg?.LEDEnabled != true
            }
        }
        view.showWaitingDialog()
        AlarmHostRepository.setSirenConfig(hubSerial, deviceInfo!!.id, config).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
            override fun onSuccess(o: Null?) {
                // Any accepted change closes the dialog and marks the Activity result OK, so the
                // calling screen knows the siren changed.
                view.dismissWaitingDialog()
                (context as Activity).setResult(Activity.RESULT_OK)
                // Applies the accepted change to the local copies and the view, chosen by
                // pendingAction.
                when (pendingAction) {
                    0x01 -> {//name
                        deviceInfo?.name = newName
                        view.showDeviceName(newName!!, nameSupported)
                        // Also renames the device in the hub data cache.
                        AxiomHubDataManager.getInstance().updateExtDeviceName(deviceInfo!!.deviceType, deviceInfo!!.id, newName!!)
                    }
                    0x02//继电器
                    -> {
                        // Mirrors the sent linkage locally; a zone linkage keeps exactly one zone,
                        // zoneId.
                        sirenInfo?.linkage = linkageValue
                        if (TextUtils.equals(linkageValue, LinkageType.ZONE.value)) {
                            if (sirenInfo?.zoneEvent == null)
                                sirenInfo?.zoneEvent = mutableListOf()
                            sirenInfo?.zoneEvent?.clear()
                            sirenInfo?.zoneEvent?.add(zoneId)
                        }
                        manualControl = false
                        // Unchecks every row, then checks the one matching linkageValue. The zone
                        // row takes the new zone id and name, and a manual control row turns
                        // manualControl on.
                        relayTypes.forEach { it.checked = false }
                        for (relayTypeInfo in relayTypes) {
                            if (TextUtils.equals(linkageValue, relayTypeInfo.type.value)) {
                                relayTypeInfo.checked = true
                                if (relayTypeInfo.type === LinkageType.ZONE) {
                                    relayTypeInfo.zoneId = zoneId
                                    relayTypeInfo.name = zoneName
                                } else if (relayTypeInfo.type === LinkageType.MANUAL_CTRL) {
                                    manualControl = true
                                }
                            }
                        }

                        // Manual control shows the on/off switch; any other type resets the views.
                        if (manualControl) {
                            view.setSirenStates(deviceInfo?.status == OutputStatus.on, isLinkageListMissing())
                        } else {
                            view.resetViews()
                        }
                        view.showRelayTypes(relayTypes, sirenInfo?.linkage)
                        if (LinkageType.canShowSubsystem(sirenInfo?.linkage))
                            view.showSirenTones(subSystems)
                    }
                    0x03// 音量
                    -> {
                        // Only the local copy changes here.
                        sirenInfo?.volume = volume
                    }
                    0x04// 删除设备
                    -> {
                        // Removes the device from the hub cache before the screen closes.
                        AxiomHubDataManager.getInstance().removeExtDevice(deviceInfo!!.deviceType, deviceInfo!!.id)
                        (context as Activity).finish()
                    }
                    0x05//离线时长
                    -> {
                        sirenInfo?.checkTime = checkTime
                        view.showOfflineTime(checkTime)
                    }
                    0x06//关联区域
                    -> {
                        // The staged subsystems become the confirmed ones, as a copy.
                        subSystems = ArrayList(defaultSubSystems)
                        view.showSirenTones(subSystems)
                    }
                    0x07//选择区域
                    -> view.showLinkageEventType(selectedZoneEvent!!)
                    0x08//选择类型
                    -> {//联动数据变化后，手动执行"选择类型"后续操作
                        // Fills sirenInfo's list in place with the rebuilt events, creating the
                        // list if it is missing.
                        if (sirenInfo?.LinkageList == null)
                            sirenInfo?.LinkageList = mutableListOf()
                        else
                            sirenInfo?.LinkageList?.clear()
                        sirenInfo?.LinkageList?.addAll(linkageEvents)
                        view.showLinkageEventTypes(sirenInfo?.LinkageList)
                    }
                    // For 0x09 to 0x0B, the staged subsystems are passed back to the view method
                    // of the matching linkage.
                    0x09//报警联动分区
                    -> view.showVolumes(defaultSubSystems)
                    0x0A//布防联动分区
                    -> view.showDurations(defaultSubSystems)
                    0x0B//撤防联动分区
                    -> view.showRelayDelays(defaultSubSystems)
                    0x0C -> {//声光报警
                        // Creates the indicator config when sirenInfo has none yet.
                        sirenInfo?.let { if (it.ArmAndDisarmIndicatorCfg == null) it.ArmAndDisarmIndicatorCfg = SirenInfo.IndicatorCfg() }
                        // Takes the value that was sent, which is the inverse computed when the
                        // request was built.
                        sirenInfo?.ArmAndDisarmIndicatorCfg?.buzzerEnabled = config.Siren.ArmAndDisarmIndicatorCfg?.buzzerEnabled
                        view.setSirenEnabled(sirenInfo?.ArmAndDisarmIndicatorCfg?.buzzerEnabled ?: false)
                    }
                    0x0D -> {//Strobe
                        sirenInfo?.let { if (it.ArmAndDisarmIndicatorCfg == null) it.ArmAndDisarmIndicatorCfg = SirenInfo.IndicatorCfg() }
                        sirenInfo?.ArmAndDisarmIndicatorCfg?.LEDEnabled = config.Siren.ArmAndDisarmIndicatorCfg?.LEDEnabled
                        view.setStrobeEnabled(sirenInfo?.ArmAndDisarmIndicatorCfg?.LEDEnabled ?: false)
                    }
                }
            }

            override fun onFailure(e: BaseException) {
                handleError(e)
            }

            override fun onError(o: Any?) {
                handleError(o as BaseException)
            }

            // Reports the error. For a failed volume change it also puts the slider back to the
            // volume in sirenInfo, which only changes on success.
            private fun handleError(e: BaseException) {
                super.onFailure(e)
                view.dismissWaitingDialog()
                if (pendingAction == 0x03) {//音量
                    view.setSirenParams(sirenInfo!!.volume, sirenCap!!.volume!!.max!!, sirenCap!!.volume!!.min!!, volumeSupported)
                }
            }
        })
    }

    /**
     * Draws the screen from deviceInfo, sirenInfo and sirenCap. It runs after each load request
     * ends, so parts that need a missing config or capability are skipped on that pass.
     */
    private fun refreshView() {
        view.dismissWaitingDialog()
        if (loadFailed) {
            view.showToast(R.string.get_siren_fail)
        }
        // An empty name falls back to the device type's display string.
        val deviceName = if (TextUtils.isEmpty(deviceInfo?.name)) context.getString(deviceInfo!!.deviceType.getName())
        else deviceInfo?.name
        val modResp = sirenCap
        nameSupported = modResp != null && modResp.name != null
        //没有名称能力，名称不可点击
        view.showDeviceName(deviceName!!, nameSupported)
        view.showDeviceInfo(deviceInfo!!)
        // Wired sirens show no serial number.
        if (deviceInfo?.deviceType != ExtDeviceType.WiredSiren)
            view.showSerialNumber(deviceInfo?.seq)
        view.showConnectStatus(deviceInfo!!.linkType, deviceInfo!!.signal)
        if (deviceInfo?.deviceType === ExtDeviceType.RadioAlarm) {//RadioAlarm才有删除设备功能
            view.showDeleteButton()
            //Offline Time
            if (sirenCap?.checkTime != null) {
                view.showOfflineTime(sirenInfo?.checkTime)
            }
        }
        //声音
        if (sirenCap?.volume != null && sirenInfo?.volume != null) {
            // Volume can be changed when the capability gives no id list, or when the list
            // contains this siren's id.
            volumeSupported = if (sirenCap?.supportVolumeIDList != null) sirenCap!!.supportVolumeIDList.contains(sirenInfo?.id) else true
            view.setSirenParams(sirenInfo!!.volume, sirenCap!!.volume!!.max!!, sirenCap!!.volume!!.min!!, volumeSupported)
        }
        //联动信息
        if (isLinkageListMissing()) {//没有LinkageList
            // For a config with no LinkageList, a wired siren gets one relay row per capability
            // option, and the row matching sirenInfo.linkage is checked.
            if (deviceInfo?.deviceType === ExtDeviceType.WiredSiren) {
                val linkageCap = sirenCap?.linkage
                if (linkageCap != null) {
                    for (linkage in linkageCap.opt!!) {
                        val relayTypeInfo = RelayTypeInfo()
                        relayTypeInfo.type = LinkageType.getLinkageType(linkage)
                        if (TextUtils.equals(sirenInfo?.linkage, linkage)) {//sirenInfo?.linkage为空不影响
                            relayTypeInfo.checked = true
                            if (TextUtils.equals(linkage, LinkageType.MANUAL_CTRL.value)) {
                                manualControl = true
                            }
                        }
                        if (relayTypeInfo.type === LinkageType.ZONE) {
                            if (TextUtils.equals(sirenInfo?.linkage, LinkageType.ZONE.value)) {
                                // For a checked zone row, the first configured zone gives the id,
                                // and its name is looked up in the hub's zone status list.
                                val zones = sirenInfo?.zoneEvent
                                if (zones != null && zones.size > 0) {
                                    relayTypeInfo.zoneId = zones[0]
                                    AxiomHubDataManager.getInstance().getZoneStatusList().firstOrNull { it.id == relayTypeInfo.zoneId }?.let {
                                        relayTypeInfo.name = it.zoneName
                                    }
                                }
                            }
                        }
                        relayTypes.add(relayTypeInfo)
                    }
                    view.showRelayTypes(relayTypes, sirenInfo?.linkage)
                }
            }
            //声警笛开关
            if (deviceInfo?.deviceType === ExtDeviceType.WiredSiren && manualControl) {//手动继电器才有声警笛开关
                // The second argument is true because this branch runs only when LinkageList is
                // missing.
                view.setSirenStates(deviceInfo?.status == OutputStatus.on, true)
            }
            //SubSystem
            if (sirenCap?.subSystem != null) {
                // A missing or empty subsystem list in the config keeps the previous subSystems.
                if (sirenInfo?.subSystem != null && sirenInfo!!.subSystem.isNotEmpty()) {
                    subSystems.clear()
                    subSystems.addAll(sirenInfo!!.subSystem)
                }
                // Subsystems are shown only for linkage types that canShowSubsystem allows.
                if (LinkageType.canShowSubsystem(sirenInfo?.linkage)) {
                    view.showSirenTones(subSystems)
                }
            }
        } else {
            // With a LinkageList, a wired siren shows its linkage events and any other siren shows
            // its subsystems.
            if (deviceInfo?.deviceType === ExtDeviceType.WiredSiren) {
                view.showLinkageEventTypes(sirenInfo?.LinkageList)
            } else {
                //SubSystem
                if (sirenCap?.subSystem != null) {
                    if (sirenInfo?.subSystem != null && sirenInfo!!.subSystem.isNotEmpty()) {
                        subSystems.clear()
                        subSystems.addAll(sirenInfo!!.subSystem)
                    }
                    view.showSirenTones(subSystems)
                }
            }
        }
        //声光报警相关
        if (sirenCap?.ArmAndDisarmIndicatorCfg != null) {
            // Each switch is set only when the config holds that flag.
            val buzzerEnabled = sirenInfo?.ArmAndDisarmIndicatorCfg?.buzzerEnabled
            if (buzzerEnabled != null)
                view.setSirenEnabled(buzzerEnabled)
            val ledEnabled = sirenInfo?.ArmAndDisarmIndicatorCfg?.LEDEnabled
            if (ledEnabled != null)
                view.setStrobeEnabled(ledEnabled)
        }
        // refreshUi runs only when this siren's id is in the capability's siren control id list.
        sirenCap?.supportSirenCtrlIDList?.let {
            if (it.contains(sirenInfo?.id)) {
                view.refreshUi()
            }
        }
    }
}
