/*
 * Drives the settings list for one alarm zone: it loads the zone's capabilities, its
 * configuration, optionally its live status, and the subsystem configuration from the device, then
 * fills and edits the view's list of ZoneOptionItem rows. loadZoneSettings merges these requests,
 * keeps the results in zoneConfig and zoneCapInfo, and on completion passes the config to the view
 * and calls onOptionsLoaded with the view's live row list. Rows are identified by their intValue,
 * and addZoneOptions, buildZoneOptions and the add* helpers read the shared zoneConfig and
 * zoneCapInfo, so they produce rows only after a load has filled them. After saveZoneConfig writes
 * an edited config, updateOptionValue inserts, removes or relabels the rows that depend on the
 * changed row, and for some rows it first fetches the config again. The class is open, and
 * loadAll, onResult, onOptionsLoaded and the item-changed callbacks are empty hooks that a
 * subclass can override.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.PanicButtonModeEnum
import com.hikvision.hikconnect.axiom2.constant.ZoneProperty
import com.hikvision.hikconnect.axiom2.constant.ZoneTriggerStatusType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.InputItem
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockCap
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItem
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCap
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCap
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCap
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.PircamCap
import com.hikvision.hikconnect.axiom2.http.bean.PircamItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCap
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakCap
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItem
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItem
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItem
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChimeTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.InputModeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.TimeoutTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

import io.reactivex.Observable

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * zoneId is the device-side zone number sent with every request here; the number shown to the user
 * is zoneConfig.id plus one.
 */
open class DefendZoneSettingListPresenter(
        internal var view: DefendZoneSettingListContract.View,
        private val zoneId: Int,
        private val config: Boolean)
    : BasePresenter(view), DefendZoneSettingListContract.Presenter {

    /**
     * Serial number of the current device, read once from Axiom2DataManager at construction and
     * used in every HTTP call and capability-cache lookup.
     */
    var deviceId: String
        private set
    /**
     * Set on each loadZoneSettings call; it selects the offline-time capability entry and keeps
     * the double-knock and linked-camera rows away from PIR camera detectors.
     */
    private var detectorType: DetectorType? = null
    /**
     * Last configuration fetched from or accepted by the device; null until the first load
     * succeeds, and the row builders return early while it is null.
     */
    var zoneConfig: ZoneConfigResp? = null
    /**
     * Zone capabilities, taken first from CapabilityManager's cache and otherwise filled from the
     * getZoneCap reply in loadZoneSettings.
     */
    var zoneCapInfo: ZoneCapInfo? = null
    /**
     * None of the per-detector cap and item fields below is assigned in this class, so they stay
     * null unless set from outside; buildZoneOptions reads the panic button, wireless smoke, water
     * leak and wireless glass-break caps, and the panic button, wireless smoke and PIR camera
     * items are read elsewhere in this class.
     */
    var pircamCap: PircamCap? = null
    var panicButtonCap: PanicButtonCap? = null
    var magneticContactCap: MagneticContactCap? = null
    var slimMagneticContactCap: SlimMagneticContactCap? = null
    var passiveInfraredDetectorCap: PassiveInfraredDetectorCap? = null
    var curtainInfraredDetectorCap: CurtainInfraredDetectorCap? = null
    var indoorDualTechnologyDetectorCap: IndoorDualTechnologyDetectorCap? = null
    var glassBreakDetectorCap: GlassBreakDetectorCap? = null
    var magnetShockCap: MagnetShockCap? = null
    var waterLeakCap: WaterLeakCap? = null
    var wirelessSmokeCap: WirelessSmokeCap? = null
    var wirelessGlassBreakCap: WirelessGlassBreakCap? = null
    var pircamItem: PircamItem? = null
    var panicButtonItem: PanicButtonItem? = null
    var magneticContactItem: MagneticContactItem? = null
    var slimMagneticContactItem: SlimMagneticContactItem? = null
    var passiveInfraredDetectorItem: PassiveInfraredDetectorItem? = null
    var curtainInfraredDetectorItem: CurtainInfraredDetectorItem? = null
    var indoorDualTechnologyDetectorItem: IndoorDualTechnologyDetectorItem? = null
    var glassBreakDetectorItem: GlassBreakDetectorItem? = null
    var magnetShockItem: MagnetShockItem? = null
    var waterLeakItem: WaterLeakItem? = null
    var wirelessSmokeItem: WirelessSmokeItem? = null
    var wirelessGlassBreakItem: WirelessGlassBreakItem? = null

    /**
     * Read once from Axiom2Util.isParameterConfigAllowed; when false, most configurable rows are
     * left out and buildZoneOptions anchors its insertions on the zone number row rather than the
     * zone type row.
     */
    private val subsysSupported: Boolean

    init {
        deviceId = Axiom2DataManager.getInstance().getSerialNo()
        subsysSupported = Axiom2Util.isParameterConfigAllowed()
    }

    /**
     * type is stored before any request is sent, so later row builders use it; updateStatus adds a
     * status request for this zone only. The requests are merged, so replies can arrive in any
     * order, and onNext tells them apart by type.
     */
    fun loadZoneSettings(type: DetectorType?, updateStatus: Boolean) {
        view.showLoadingDefault()
        // 防区配置
        detectorType = type
        // With a cached capability the getZoneCap request below is skipped, so loading needs one
        // request fewer.
        var zoneCapResp = CapabilityManager.getInstance().getZoneCap(deviceId)
        zoneCapInfo = zoneCapResp?.ZonesCap
        val observableList = ArrayList<Observable<Any>>()
        val axiom2Service = ARouter.getInstance().navigation(Axiom2Service::class.java)
        // The camera list is requested only for the HC Pro app type.
        if (axiom2Service.getAppType() == Axiom2Service.HC_PRO_APP) {
            observableList.add(axiom2Service.getAllHCCameraList() as Observable<Any>)
        }
        if (zoneCapInfo == null) {
            observableList.add(Axiom2HttpUtil.getZoneCap(deviceId) as Observable<Any>)
        }
        observableList.add(Axiom2HttpUtil.getZoneConfigById(deviceId, zoneId) as Observable<Any>)

        // Local to this call; filled from the status reply, and shown only when updateStatus is
        // true.
        var zoneStatus: ZoneStatusResp? = null
        if (updateStatus) {
            // The status condition asks only for zone status and lists only zoneId, so the reply's
            // first zone entry is taken as this zone.
            val alarmHostStatusCondInfo = AlarmHostStatusCondInfo()
            alarmHostStatusCondInfo.alarmHostStatusCond = AlarmHostStatusCondInfo.AlarmHostStatusCond()
            alarmHostStatusCondInfo.alarmHostStatusCond?.zoneStatus = true
            val zoneNo = ArrayList<Int>()
            zoneNo.add(zoneId)
            alarmHostStatusCondInfo.alarmHostStatusCond?.zoneNo = zoneNo
            observableList.add(Axiom2HttpUtil.getExternalDeviceStatus(deviceId, alarmHostStatusCondInfo) as Observable<Any>)
        }
        // 获取子系统配置
        observableList.add(Axiom2HttpUtil.getSubsysConfig(deviceId) as Observable<Any>)
        // Hook that lets a subclass append its own requests before the list is merged; in this
        // class it adds nothing.
        loadAll(observableList)

        subscribe2(Observable.merge(observableList), object : Axiom2Subscriber<Any>(
                view, false) {
            // Replies of the four known types update shared state or the subsystem cache; any
            // other reply, including the camera list and requests added by a subclass in loadAll,
            // goes to onResult.
            override fun onNext(result: Any) {
                if (result is ZoneCapResp) {
                    zoneCapInfo = result.ZonesCap
                    CapabilityManager.getInstance().setZoneCap(deviceId, result)
                } else if (result is ZoneItemConfigInfo) {
                    zoneConfig = result.Zone
                } else if (result is AlarmHostStatusResp) {
                    zoneStatus = result.alarmHostStatus?.zoneList?.get(0)?.Zone
                } else if (result is SubsysConfigResp) {
                    Axiom2DataManager.getInstance().setSubsysConfigItems(result.List)
                } else {
                    onResult(result)
                }
            }

            // Runs once every merged request has completed. The status is shown before the config,
            // and onOptionsLoaded receives the view's live row list so a subclass can rebuild it
            // before refreshList redraws it.
            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                if (updateStatus) {
                    view.showZoneStatus(zoneStatus)
                }
                view.showZoneConfig(zoneConfig)

                onOptionsLoaded(view.zoneOptionItems)
                view.refreshList()
            }

            // An error in any merged request ends the whole merge, so onComplete and the row build
            // do not run for that load.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
                view.dismissLoading()
            }
        })
    }

    /**
     * Sends the whole edited config. optionItem is the row that was changed, or null when the
     * caller only needs showZoneConfigUpdate; zoneConfig is replaced only after the device accepts
     * the write.
     */
    fun saveZoneConfig(config: ZoneConfigResp, optionItem: ZoneOptionItem?) {
        view.showLoadingDefault()
        val configInfo = ZoneItemConfigInfo()
        configInfo.Zone = config
        subscribe2(Axiom2HttpUtil.setZoneConfig(deviceId, zoneId, configInfo), object : Axiom2Subscriber<Any>(
                view, false) {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }

            override fun onNext(result: Any) {
                // The row's summary takes the chosen value, or empty text when nothing was chosen.
                if (optionItem != null) {
                    optionItem.summary = optionItem.selectedValue ?: ""
                }
                // When double knock ends up enabled, the config is fetched again before row 71 is
                // added, because updateOptionValue reads the double-knock time from zoneConfig,
                // which refreshZoneConfig sets first.
                if (optionItem?.intValue == 70 && config.doubleKnockEnabled) {
                    refreshZoneConfig(config, optionItem)
                    return
                }
                // 防区类型变更或交叉防区变更后需重新获取配置
                if ((optionItem?.intValue == 22 && ZoneType.isNeedRefreshType(config.zoneType)) || optionItem?.intValue == 72) {
                    refreshZoneConfig(config, optionItem)
                } else {
                    zoneConfig = config
                    updateOptionValue(config, optionItem)
                    view.hideLoading()
                }
            }
        })
    }

    /**
     * An empty linkage list reads as not linked, and a list as long as the capability's option
     * list reads as all subsystems; otherwise the names are joined with commas. If both lists are
     * null, the two null sizes compare equal and the text is all subsystems.
     */
    fun getLinkageSubSysText(): String {
        var text = ""
        val zoneLinkageSubs = zoneConfig?.linkageSubSystem
        if (zoneLinkageSubs != null && zoneLinkageSubs.isEmpty()) {
            text = getResString(R.string.unrelate_now)
        } else {
            val linkageSize = zoneConfig?.linkageSubSystem?.size
            val capSupportSize = zoneCapInfo?.linkageSubSystem?.opt?.size
            if (linkageSize == capSupportSize) {
                text = getResString(R.string.all_subsys)
            } else {
                val linkageSubSysBuilder = StringBuilder()
                zoneConfig?.linkageSubSystem?.forEach {
                    // A subsystem with no stored name falls back to subsystem_name_format filled
                    // with its raw id.
                    var subSysName = Axiom2DataManager.getInstance().getSubSysName(it)
                    if (subSysName == null) {
                        subSysName = getFormattedString(R.string.subsystem_name_format, it)
                    }
                    if (linkageSubSysBuilder.isNotEmpty()) {
                        linkageSubSysBuilder.append(",")
                    }
                    linkageSubSysBuilder.append(subSysName)
                }
                text = linkageSubSysBuilder.toString()
            }
        }
        return text
    }

    /**
     * Rebuilds the rows that depend on the zone type. It first removes every row with id 24 or 61
     * to 99, then inserts each supported row right after the previous one, starting below the
     * anchor row, so the display order follows the order of the checks below. Each ZoneProperty
     * check tests the zone type held in item.text.
     */
    private fun buildZoneOptions(item: ZoneOptionItem, itemList: MutableList<ZoneOptionItem>) {
        //去除其他option
        val iterator = itemList.iterator()
        while (iterator.hasNext()) {
            // Rows without an id count as 0 and are kept.
            val key = iterator.next().intValue ?: 0
            if (key in 61..99 || key == 24) {
                iterator.remove()
            }
        }
        // Without subsystem support the zone type row is not in the list, so insertion starts
        // below the zone number row. If the anchor is missing, index is -1 and the first index++
        // inserts at position 0.
        var index = if (!subsysSupported) {
            itemList.indexOfFirst {
                it.nameResId == R.string.zone_number_label
            }
        } else {
            itemList.indexOf(item)
        }
        // With no loaded config nothing is inserted, but the old dependent rows have already been
        // removed at this point.
        val zoneConfig = zoneConfig ?: return
        val zoneCapInfo = zoneCapInfo

        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.delayTime) && subsysSupported) {
            // 延时时间
            val entryDelayView = ZoneOptionItem.createStringItem(61, R.string.ax2_status_label_in_delay_time,
                    StringUtils.formatDuration(zoneConfig.enterDelay ?: 0))
            index++
            itemList.add(index, entryDelayView)
            // An entry delay above 45 attaches a warning string to the row; 45 or less clears it.
            if (zoneConfig.enterDelay > 45) {
                entryDelayView.stringValue = getResString(R.string.ax2_device_en_delay_time_alert)
            } else {
                entryDelayView.stringValue = null
            }
            // 退出延时时间
            index++
            itemList.add(index, ZoneOptionItem.createStringItem(62, R.string.ax2_status_label_out_delay_time,
                    StringUtils.formatDuration(zoneConfig.exitDelay ?: 0)))
            // 在家守卫-防区延时时间
            index++
            itemList.add(index, ZoneOptionItem.createStringItem(77, R.string.ax2_zone_stay_arm_delay_time,
                    StringUtils.formatDuration(zoneConfig.stayArmDelayTime ?: 0)))
        }

        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.timeout) && subsysSupported) {
            // 超时
            index++
            itemList.add(index, ZoneOptionItem.createStringItem(63, R.string.timeout_distance,
                    StringUtils.formatDuration(zoneConfig.timeout ?: 0)))
            // 超时后的行为
            index++
            val timeoutType = TimeoutTypeEnum.getType(zoneConfig.timeoutType)
            // An unrecognised timeoutType gives a null resId, which getResString turns into an
            // empty summary.
            itemList.add(index, ZoneOptionItem.createStringItem(64, R.string.over_time_alarm_type,
                    getResString(timeoutType?.resId)))
        }

        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.awayBypass) && subsysSupported) {
            // 在家布防旁路
            index++
            itemList.add(index, ZoneOptionItem.createBooleanItem(65, R.string.in_home_defend_bypass,
                    zoneConfig.stayAwayEnabled, false, getResString(R.string.home_defend_bypass_tip)))
        }
        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.armNoBypass) && subsysSupported) {
            // 布防时禁止旁路
            index++
            itemList.add(index, ZoneOptionItem.createBooleanItem(76, R.string.ax2_zone_forbid_bypass_on_arming,
                    zoneConfig.armNoBypassEnabled))
        }

        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.chime)) {
            // 门铃功能
            index++
            itemList.add(index, ZoneOptionItem.createBooleanItem(66, R.string.door_bell_ability,
                    zoneConfig.chimeEnabled))
            // The chime type row appears only below an enabled chime switch; updateOptionValue
            // adds or removes it when the switch changes.
            if (zoneConfig.chimeEnabled) {
                // 门铃选项
                index++
                addChimeTypeOption(index, zoneConfig.chimeWarningType ?: "")
            }
        }
        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.silent)) {
            // 静音模式
            index++
            itemList.add(index, ZoneOptionItem.createBooleanItem(68, R.string.ax2_setting_label_silent_alarm,
                    zoneConfig.silentEnabled))
        }

        //安防设置/联动Siren设置/声光警号播放时长
        val sirenDelayCaps = zoneCapInfo?.sirenDelayTime?.opt
        // The sounder delay row needs a siren delay capability. For a panic button or wireless
        // smoke detector, the matching type entry must also report double-knock support, and a
        // missing entry counts as unsupported; with neither cap set the row is shown.
        if (sirenDelayCaps != null && subsysSupported) {
            var isSupport = true
            if (panicButtonCap != null) {
                val item = panicButtonCap?.panicButtonTypeList?.find {
                    it.panicButtonType == panicButtonItem?.panicButtonType
                }
                isSupport = item?.isSupportDoubleKnock == true
            } else if (wirelessSmokeCap != null) {
                val item = wirelessSmokeCap?.smokeTypeList?.find {
                    it.smokeType == wirelessSmokeItem?.smokeType
                }
                isSupport = item?.isSupportDoubleKnock == true
            }

            if (isSupport) {
                // 发声延时
                index++
                itemList.add(index, ZoneOptionItem.createStringItem(24, R.string.ax2_zone_sounder_delay_time,
                        StringUtils.formatDuration(zoneConfig.sirenDelayTime ?: 0)))
            }
        }

        // 掉线时间
        if (zoneCapInfo?.CheckTimeList != null && subsysSupported) {
            // The offline-time row appears only if the capability list has an entry for this
            // detector type; its summary is checkTime followed by " h", or empty when checkTime is
            // null.
            val item = zoneCapInfo.CheckTimeList?.find {
                it.detectorType == detectorType?.value
            }
            if (item != null) {
                index++
                itemList.add(index, ZoneOptionItem.createStringItem(69, R.string.offline_time,
                        if (zoneConfig.checkTime != null) "${zoneConfig.checkTime} h" else ""))
            }
        }

        //二次确认
        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.doubleKnock)
                && detectorType != DetectorType.PIRCAM_DETECTOR && subsysSupported) {
            // Same panic button and wireless smoke check as for the sounder delay; PIR camera
            // detectors are excluded by the condition above.
            var isSupport = true
            if (panicButtonCap != null) {
                val item = panicButtonCap?.panicButtonTypeList?.find {
                    it.panicButtonType == panicButtonItem?.panicButtonType
                }
                isSupport = item?.isSupportDoubleKnock == true
            } else if (wirelessSmokeCap != null) {
                val item = wirelessSmokeCap?.smokeTypeList?.find {
                    it.smokeType == wirelessSmokeItem?.smokeType
                }
                isSupport = item?.isSupportDoubleKnock == true
            }

            if (isSupport) {
                index++
                itemList.add(index, ZoneOptionItem.createBooleanItem(70, R.string.double_alert,
                        zoneConfig.doubleKnockEnabled))
                // When double knock is on, its time row sits directly below the switch, the
                // position updateOptionValue uses when it inserts or removes that row.
                if (zoneConfig.doubleKnockEnabled) {
                    index++
                    val timeTip = zoneConfig.getDoubleKnockTimeStr()
                    itemList.add(index, ZoneOptionItem.createStringItem(71, R.string.double_knock_time,
                            timeTip, true, getFormattedString(R.string.double_knock_time_bottom_alert, timeTip)))
                }
            }
        }

        // 防区交叉联动
        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.crossZoneCfg) && subsysSupported) {
            // The cap branches are tested in order and the first non-null cap decides. The
            // cross-zone rows are hidden only when that cap or type entry sets
            // isNotSupportCrossZoneCfg to true, and a missing type entry keeps them.
            var isCrossZoneCfg = true
            if (panicButtonCap != null) {
                val item = panicButtonCap?.panicButtonTypeList?.find {
                    it.panicButtonType == panicButtonItem?.panicButtonType
                }
                isCrossZoneCfg = !(item?.isNotSupportCrossZoneCfg == true)
            } else if (wirelessSmokeCap != null) {
                val item = wirelessSmokeCap?.smokeTypeList?.find {
                    it.smokeType == wirelessSmokeItem?.smokeType
                }
                isCrossZoneCfg = !(item?.isNotSupportCrossZoneCfg == true)
            } else if (waterLeakCap != null) {
                isCrossZoneCfg = !(waterLeakCap?.isNotSupportCrossZoneCfg == true)
            } else if (waterLeakCap != null) {
                isCrossZoneCfg = !(waterLeakCap?.isNotSupportCrossZoneCfg == true)
            } else if (wirelessGlassBreakCap != null) {
                isCrossZoneCfg = !(wirelessGlassBreakCap?.isNotSupportCrossZoneCfg == true)
            }

            if (isCrossZoneCfg) {
                // 选择防区
                val defaultZone = if ((zoneConfig.crossZoneInfo.associateZoneCfg?.size ?: 0) > 0) {
                    zoneConfig.crossZoneInfo.associateZoneCfg[0]
                } else {
                    -1
                }
                index++
                itemList.add(index, ZoneOptionItem.createStringItem(72, R.string.defend_cross_zone_label
                        , getZoneName(defaultZone)))

                // 联动后多长时间内触发
                if ((zoneConfig.crossZoneInfo.associateZoneCfg?.size ?: 0) > 0) {
                    index++
                    itemList.add(index, ZoneOptionItem.createStringItem(73, R.string.pir_combined_within_label,
                            StringUtils.formatDuration(zoneConfig.crossZoneInfo.associateTime)))
                }
            }
        }
        // The status sub-row 75 is added only for the ZoneStatus trigger type, directly below row
        // 74, where updateOptionValue expects it.
        if (ZoneProperty.supportProperty(zoneCapInfo, item.text, ZoneProperty.newKeyZoneTriggerTypeCfg)) {
            val item74Type = ZoneTriggerStatusType.getZoneType(zoneConfig.newKeyZoneTriggerTypeCfg)
            // 防区触发类型
            index++
            itemList.add(index,ZoneOptionItem.createStringItem(74,
                R.string.key_zone_trigger_type, getResString(item74Type.resId)))
            if (item74Type == ZoneTriggerStatusType.ZoneStatus){ // 设备-防区状态上报
                index++
                addTriggerStatusOption(index, zoneConfig.zoneStatusCfg)
            }
        }
    }

    /**
     * 根据防区ID 获取防区名称
     */
    private fun getZoneName(zoneId: Int): String {
        // -1 stands for no linked zone. Names come from zoneStatusMap, and an unknown zone falls
        // back to zone_name_format with zoneId + 1; for example, id 4 shows as 5.
        return if (zoneId != -1) {
            val zone = Axiom2DataManager.getInstance().zoneStatusMap[zoneId]
            if (zone == null) {
                getFormattedString(R.string.zone_name_format, zoneId + 1)
            } else {
                zone.name
            }
        } else {
            getResString(R.string.not_link)
        }
    }

    /**
     * Inserts row 67 into the view's live list at index; an unknown chime type gives an empty
     * summary.
     */
    private fun addChimeTypeOption(index: Int, chimeType: String) {
        val chimeTypeEnum = ChimeTypeEnum.getType(chimeType)
        view.zoneOptionItems.add(index, ZoneOptionItem.createStringItem(67,
                R.string.zone_chime_type, getResString(chimeTypeEnum?.resId)))
    }

    /**
     * Inserts row 75 into the view's live list at index, labelled with the status type parsed from
     * cfg.
     */
    private fun addTriggerStatusOption(index: Int, cfg: String) {
        val zoneTriggerEnum = ZoneTriggerStatusType.getZoneType(cfg)
        view.zoneOptionItems.add(index, ZoneOptionItem.createStringItem(75, R.string.key_zone_trigger_status_type,
            getResString(zoneTriggerEnum.resId)))
    }

    /**
     * Empty hooks: a subclass can add requests before the merge, take replies onNext does not
     * recognise, and adjust the rows after loading.
     */
    override fun loadAll(observableList: ArrayList<Observable<Any>>) {}

    override fun onResult(result: Any) {}

    override fun getView(): DefendZoneSettingListContract.View {
        return view
    }

    override fun onOptionsLoaded(optionList: MutableList<ZoneOptionItem>) {}

    /**
     * Choosing an entry writes its value into both selectedValue and summary before
     * successFunction runs, so the callback sees the new choice. When a selectedValue is passed
     * and the dialog keeps it, the cancel view is hidden.
     */
    fun showActionSheetDialog(sheetList: List<ActionSheetListDialog.ItemInfo>, item: ZoneOptionItem,
                                  successFunction: () -> Unit, titleClr: String? = null, selectedValue: String? = null) {
        val dialog = ActionSheetListDialog(view.getContext2()!!, sheetList,
                object : ActionSheetListDialog.ActionSheetListClickListener {
                    override fun onItemClick(position: Int) {
                        item.selectedValue = sheetList[position].value
                        item.summary = sheetList[position].value
                        successFunction()
                    }

                })

        if (titleClr != null) {
            dialog.setTitle(titleClr)
        }
        if (selectedValue != null) {
            dialog.selectedValue = selectedValue
            if (dialog.selectedValue != null) {
                dialog.cancelView?.visibility = View.GONE
            }
        }
        dialog.show()
    }

    /**
     * Bypasses the zone when its switch is off, otherwise ends the bypass; the switch shows the
     * new state once the device accepts it.
     */
    fun setBypass(item: ZoneOptionItem) {
        view.showLoadingDefault()
        val bypass = !item.isOn
        // The summary records the requested state before the request is sent; the two subscribers
        // then hide the loading indicator and redraw the row.
        item.summary = if (bypass) "on" else "off"
        if (bypass) {
            subscribe2(Axiom2HttpUtil.bypass(deviceId, zoneId), BypassSubscriber(this, item, view))
        } else {
            subscribe2(Axiom2HttpUtil.bypassRecover(deviceId, zoneId), BypassRecoverSubscriber(this, item, view))
        }
    }

    /** Asks the device to push a picture of this zone's camera detector. */
    fun getPictureDevicePush() {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.getPictureDevicePush(deviceId, zoneId), PictureDevicePushSubscriber(this, view))
    }

    /** Lets the user pick the PIR camera's trigger count among options. */
    fun showPircamTriggerNumSelectDialog(options: List<String>, item: ZoneOptionItem) {
        // Without a context no picker is shown.
        val context = view.getContext2() ?: return
        val pickerView = OptionsPickerBuilder(context, PircamTriggerNumSelectListener(this, options, item))
                .setTitleText(getResString(R.string.pircam_trigger_num))
                .setOutSideCancelable(true)
                .setCancelText(getResString(R.string.hc_public_cancel))
                .setSubmitText(getResString(R.string.hc_public_confirm))
                .build<String>()
        pickerView.setPicker(options)
        // Preselects the option whose text equals the current trigger count; with no match or no
        // pircamItem, indexOf gives -1 and the picker keeps its default position.
        val selected = options.indexOf(pircamItem?.triggerNum?.toString())
        if (selected >= 0) {
            pickerView.setSelectOptions(selected)
        }
        pickerView.show()
    }

    /**
     * Returns empty text instead of failing when there is no context or the id is null or 0, so
     * callers can pass a resId from an enum lookup that may have found nothing.
     */
    fun getResString(resId: Int?): String {
        val context = view.getContext2()
        return if (context == null || resId == null || resId == 0) "" else context.getString(resId)
    }

    /**
     * Same fallbacks as getResString, with data filled into the format string.
     */
    fun getFormattedString(resId: Int?, data: Any): String {
        val context = view.getContext2()
        return if (context == null || resId == null || resId == 0) "" else context.getString(resId, data)
    }

    /**
     * Starts from the edited config and swaps in the device's copy when the fetch delivers one.
     * Whatever is current when onRequestFinished runs, the fetched copy or else the edited one,
     * becomes zoneConfig before the rows are updated.
     */
    private fun refreshZoneConfig(element: ZoneConfigResp, optionItem: ZoneOptionItem?) {
        var zoneConfig = element
        view.showLoadingDefault()
        //获取防区设置
        subscribe2(Axiom2HttpUtil.getZoneConfigById(deviceId,
                zoneId), object : Axiom2Subscriber<Any>() {
            override fun onNext(result: Any) {
                zoneConfig = (result as ZoneItemConfigInfo).Zone
            }

            override fun onRequestFinished() {
                this@DefendZoneSettingListPresenter.zoneConfig = zoneConfig
                updateOptionValue(zoneConfig, optionItem)
                view.hideLoading()
            }
        })
    }

    /**
     * Adjusts the view's live row list after a successful save, keyed by the changed row's
     * intValue, then redraws it; ids with no rows of their own to adjust go to
     * showZoneConfigUpdate. A null item skips the refresh event and the redraw as well.
     */
    private fun updateOptionValue(configResp: ZoneConfigResp, item: ZoneOptionItem?) {
        val itemList = view.zoneOptionItems
        if (item == null) {
            view.showZoneConfigUpdate(configResp, null)
            return
        }

        // Posted for every non-null change so subscribers to RefreshExtDevAllEvent reload detector
        // data.
        EventBus.getDefault().post(RefreshExtDevAllEvent(ExtDevType.Detector))
        when (item.intValue) {
            // Switching on inserts time row 71 directly below and hides the switch's bottom note;
            // switching off removes the row at index + 1, which relies on row 71 being directly
            // below the switch.
            70 -> {
                if (item.isOn) {
                    item.showBottom = false
                    val timeTip = zoneConfig?.getDoubleKnockTimeStr() ?: ""
                    val index = view.zoneOptionItems.indexOf(item)
                    view.zoneOptionItems.add(index + 1, ZoneOptionItem.createStringItem(71,
                            R.string.double_knock_time, timeTip, true, getFormattedString(
                            R.string.double_knock_time_bottom_alert, timeTip)))
                } else {
                    item.showBottom = true
                    val index = view.zoneOptionItems.indexOf(item)
                    view.zoneOptionItems.removeAt(index + 1)
                }
            }
            // The row takes the new raw type in text, which buildZoneOptions then uses to remove
            // and rebuild the dependent rows.
            22 -> {
                item.text = configResp.zoneType
                if (configResp.zoneType == ZoneType.KEY.value) {
                    item.stringValue = getResString(R.string.ax2_device_en_key_alert)
                } else {
                    item.stringValue = null
                }
                // 构造防区选项
                buildZoneOptions(item, itemList)
            }

            // Same 45 threshold as in buildZoneOptions, read from zoneConfig, which has already
            // been updated by this point.
            61 -> {
                val delayTime = zoneConfig?.enterDelay ?: 0
                if (delayTime > 45) {
                    item.stringValue = getResString(R.string.ax2_device_en_delay_time_alert)
                } else {
                    item.stringValue = null
                }
            }

            71 -> {
                val timeTip = configResp.getDoubleKnockTimeStr()

                item.bottomDesc = getFormattedString(
                        R.string.double_knock_time_bottom_alert, timeTip)
            }

            // Chime on inserts the type row directly below the switch; chime off removes the row
            // directly below, which is expected to be that type row.
            66 -> {
                val startIndex = itemList.indexOf(item)
                if (configResp.chimeEnabled!!) {

                    addChimeTypeOption(startIndex + 1, zoneConfig?.chimeWarningType ?: "")
                } else {
                    //去除门铃类型设置
                    itemList.removeAt(startIndex + 1)
                }
            }
            // For example, checkTime 2 gives "2h", and a null checkTime gives "h".
            69 -> {
                item.summary = "${configResp.checkTime ?: ""}h"
            }
            // The summary names the first associated zone when crossZoneInfo reports an
            // association, and otherwise shows not_link.
            72 -> {
                if (configResp.crossZoneInfo?.isAssociated == true) {
                    val alarmId = if ((configResp.crossZoneInfo?.associateZoneCfg?.size ?: 0) > 0) {
                        configResp.crossZoneInfo!!.associateZoneCfg[0]
                    } else {
                        -1
                    }
                    item.summary = getZoneName(alarmId)
                } else {
                    item.summary = getResString(R.string.not_link)
                }
                val index = itemList.indexOf(item)

                //联动后多长时间内触发
                val option73 = itemList.find {
                    it.intValue == 73
                }
                // Whether a zone is linked is judged by comparing the summary with the not_link
                // text; row 73 is removed from directly below for no link, or added there when a
                // link exists and the row is absent.
                if (item.summary == getResString(R.string.not_link)) {
                    if (option73 != null) {
                        itemList.removeAt(index + 1)
                    }
                } else if (option73 == null) {
                    itemList.add(index + 1,
                            ZoneOptionItem.createStringItem(73,
                                    R.string.pir_combined_within_label,
                                    StringUtils.formatDuration(configResp.crossZoneInfo?.associateTime
                                            ?: 0)))
                }
            }
            // Row 75 is added below when the trigger type becomes ZoneStatus and removed
            // otherwise; the find stops it from being added twice.
            74 -> {
                val triggerIndex = itemList.indexOf(item)
                val triggerEnum = ZoneTriggerStatusType.getZoneType(zoneConfig?.newKeyZoneTriggerTypeCfg)
                item.summary = getResString(triggerEnum.resId)

                val otherItem = itemList.find {
                    it.intValue == 75
                }
                if (triggerEnum == ZoneTriggerStatusType.ZoneStatus) {
                    if (otherItem == null) {
                        addTriggerStatusOption(triggerIndex + 1, zoneConfig?.zoneStatusCfg ?: "")
                    }
                } else {
                    if (otherItem != null) {
                        itemList.remove(otherItem)
                    }
                }
            }
            else -> view.showZoneConfigUpdate(configResp, item)
        }
        view.refreshList()
    }

    /**
     * Appends rows in display order: the zone number, then the linked subsystems and zone type
     * (both only with subsystem support), then the type-dependent rows from buildZoneOptions, then
     * the linked camera row. Nothing is added before zoneConfig is loaded.
     */
    fun addZoneOptions(itemList: MutableList<ZoneOptionItem>) {
        val zoneCapInfo = zoneCapInfo
        val zoneConfig = this.zoneConfig ?: return
        //防区编号
        val number = zoneConfig.id + 1

        // The shown number is the zero-based id plus one; for example, id 0 shows 1.
        itemList.add(ZoneOptionItem(R.string.zone_number_label, number.toString()))

        // This check reads panicButtonItem, so it takes effect only once that field has been set.
        if (detectorType == DetectorType.PANIC_BUTTON && panicButtonItem?.workMode ==
                PanicButtonModeEnum.AutoControl.type) {
            // 自动化报警按钮，无更多选项
            return
        }

        //所属子系统
        if (subsysSupported) {
            // The subsystem row is added whenever the capability lists subsystem options or the
            // config has a linkage list; without either, it is added only when
            // supportLinkageSubSystemList is non-empty.
            if ((zoneCapInfo?.linkageSubSystem?.opt == null) || zoneCapInfo.linkageSubSystem?.opt?.isEmpty() == true) {
                if (zoneConfig.linkageSubSystem == null) {
                    if (zoneConfig.supportLinkageSubSystemList?.isEmpty() == false) {
                        itemList.add(ZoneOptionItem.createStringItem(21, R.string.relate_subsys,
                                getLinkageSubSysText()))
                    }
                } else {
                    itemList.add(ZoneOptionItem.createStringItem(21, R.string.relate_subsys,
                            getLinkageSubSysText()))
                }
            } else {
                itemList.add(ZoneOptionItem.createStringItem(21, R.string.relate_subsys,
                        getLinkageSubSysText()))
            }
        }

        //防区类型
        val zoneType = ZoneType.getZoneType(zoneConfig.zoneType)
        val zoneTypeItem = ZoneOptionItem.createStringItem(22,
                R.string.host_defend_type, getResString(zoneType.resId))

        // text keeps the raw zone type value that the ZoneProperty checks in buildZoneOptions
        // read.
        zoneTypeItem.text = zoneConfig.zoneType
        if (zoneConfig.zoneType == ZoneType.KEY.value) {
            zoneTypeItem.stringValue = getResString(R.string.ax2_device_en_key_alert)
        } else {
            zoneTypeItem.stringValue = null
        }
        // Without subsystem support the type row is built but not listed, yet it is still passed
        // to buildZoneOptions as the source of the zone type.
        if (subsysSupported) {
            itemList.add(zoneTypeItem)
        }

        //防区设置参数，防区延时、交叉防区、门铃等
        buildZoneOptions(zoneTypeItem, itemList)

        // 视频通道的操作
        if (detectorType != DetectorType.PIRCAM_DETECTOR && zoneCapInfo?.RelatedChan != null && subsysSupported) {
            // Only the first related channel is used. The camera is found by cameraSeq and
            // channelNo, and an unmatched camera or an empty channel list shows not_link.
            val relatedChan = zoneConfig.RelatedChanList
            if (relatedChan != null && relatedChan.size > 0) {
                val chanResp = relatedChan[0].RelatedChan
                val axiom2Service = ARouter.getInstance().navigation(Axiom2Service::class.java)

                val cameraList = axiom2Service.getHCCameraList(chanResp.cameraSeq)
                val cameraInfo = cameraList.find {
                    it.channelNo == chanResp.relatedChan
                }
                if (cameraInfo != null) {
                    itemList.add(ZoneOptionItem.createStringItem(23,
                            R.string.host_association_ipc, cameraInfo.name!!))
                } else {
                    itemList.add(ZoneOptionItem.createStringItem(23,
                            R.string.host_association_ipc, getResString(R.string.not_link)))
                }

            } else {
                itemList.add(ZoneOptionItem.createStringItem(23,
                        R.string.host_association_ipc, getResString(R.string.not_link)))
            }
        }
    }

    /**
     * The switch state of row 13 comes from view.getRelateDetector(); setBypass later reads isOn
     * to choose between bypass and recovery.
     */
    fun addBypassOption(optionList: MutableList<ZoneOptionItem>) {
        val bypass = ZoneOptionItem.createBooleanItem(13,
                R.string.host_bypass, view.getRelateDetector(), true)
        bypass.extraValue = R.drawable.axiom2_action_bypass
        optionList.add(bypass)
    }

    /**
     * Each input device type maps to three row ids for mode, pulse count and pulse time; for
     * example, 206 gives 207, 208 and 209. Old rows with those ids are removed first, and new rows
     * are inserted after index only for an enabled input, with the pulse rows added only in
     * customize mode.
     */
    fun updateExternalInputOptions(optionList: MutableList<ZoneOptionItem>, index: Int,
                                   item: InputItem?, inputDevType: Int) {
        var modeType = 0
        var pulseNumType = 0
        var pulseTimeType = 0
        when (inputDevType) {
            201 -> {
                modeType = 202
                pulseNumType = 203
                pulseTimeType = 204
            }
            206 -> {
                modeType = 207
                pulseNumType = 208
                pulseTimeType = 209
            }
            902 -> {
                modeType = 903
                pulseNumType = 904
                pulseTimeType = 905
            }
            906 -> {
                modeType = 907
                pulseNumType = 908
                pulseTimeType = 909
            }
            1203 -> {
                modeType = 1204
                pulseNumType = 1205
                pulseTimeType = 1206
            }
            1207 -> {
                modeType = 1208
                pulseNumType = 1209
                pulseTimeType = 1210
            }
        }
        optionList.removeAll {
            it.intValue == modeType || it.intValue == pulseNumType || it.intValue == pulseTimeType
        }
        if (item?.enabled == true) {

            //外接输入模式
            optionList.add(index + 1, ZoneOptionItem.createStringItem(modeType,
                    R.string.magnetic_external_contact_type, getResString(
                    InputModeEnum.getType(item.mode)?.resId)))

            // 定制模式，增加脉冲个数和脉冲时间
            if (item.mode == InputModeEnum.customize.name) {
                // 脉冲个数
                optionList.add(index + 2, ZoneOptionItem.createStringItem(pulseNumType,
                        R.string.mc_pulse_num_opt, item.pulseNum?.toString() ?: ""))

                // 脉冲时间
                optionList.add(index + 3, ZoneOptionItem.createStringItem(pulseTimeType,
                        R.string.mc_pulse_time_opt, StringUtils.formatDuration(item.timeout ?: 0)))
            }

        }
    }

    override fun getZoneId(): Int {
        return zoneId
    }

    /**
     * The item-changed callbacks do nothing in this class, so an edited item passed in, such as
     * the PIR camera copy from PircamTriggerNumSelectListener, is dropped unless a subclass
     * overrides the callback.
     */
    override fun onPircamItemChanged(item: PircamItem, option: ZoneOptionItem) {

    }

    override fun onPanicButtonItemChanged(item: PanicButtonItem, option: ZoneOptionItem) {

    }

    override fun onMagneticContactItemChanged(item: MagneticContactItem, option: ZoneOptionItem) {

    }

    override fun onSlimMagneticContactItemChanged(item: SlimMagneticContactItem, option: ZoneOptionItem) {

    }

    override fun onPassiveInfraredItemChanged(item: PassiveInfraredDetectorItem, option: ZoneOptionItem) {
    }

    override fun onCurtainInfraredItemChanged(item: CurtainInfraredDetectorItem, option: ZoneOptionItem) {
    }

    override fun onIndoorDualTechItemChanged(item: IndoorDualTechnologyDetectorItem, option: ZoneOptionItem) {
    }

    override fun onGlassBreakItemChanged(item: GlassBreakDetectorItem, option: ZoneOptionItem) {
    }

    override fun onMagnetShockItemChanged(item: MagnetShockItem, option: ZoneOptionItem) {
    }

    override fun onWaterLeakItemChanged(item: WaterLeakItem, option: ZoneOptionItem) {
    }

    override fun onWirelessSmokeItemChanged(item: WirelessSmokeItem, option: ZoneOptionItem) {
    }

    override fun onWirelessGlassBreakItemChanged(item: WirelessGlassBreakItem, option: ZoneOptionItem) {
    }


    companion object {

        /**
         * 添加测试类选项
         */
        fun addTestOptions(optionList: MutableList<ZoneOptionItem>, isSupportDetect: Boolean?,
                           isSupportRF: Boolean?, isSupportFind: Boolean?) {
            // Test rows 11 and 12 need both their capability flag and
            // Axiom2Util.canConfigParameters, while find-me row 14 needs only its flag; a null
            // flag counts as unsupported.
            val allowedConfig = Axiom2Util.canConfigParameters()
            if (isSupportDetect == true && allowedConfig) {
                optionList.add(ZoneOptionItem
                        .createIntItem(11,
                                R.string.signal_strength_test_label,
                                R.drawable.icon_status_mobile_sign_test))
            }

            if (isSupportRF == true && allowedConfig) {
                optionList.add(ZoneOptionItem
                        .createIntItem(12,
                                R.string.detection_zone_test_label,
                                R.drawable.icon_title_list_defence_test))

            }

            if (isSupportFind == true) {
                optionList.add(ZoneOptionItem
                        .createIntItem(14,
                                R.string.ax2_findme_test,
                                R.drawable.axiom2_icon_device_find_me))
            }
        }
    }
}
