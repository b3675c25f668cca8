/*
 * Shows the live status of one external device attached to an alarm host (keypad, remote control,
 * output module, siren, repeater, card reader or detector zone) as a list of icon, label and value
 * rows under an image header. onCreate reads the DeviceInfo extra, renders a placeholder from it,
 * then asks the presenter for fresh data. The presenter answers through showAlarmHostStatus,
 * showZoneStatus, updateDeviceStatus and onLoadFinished, each of which rebuilds or extends the
 * shared itemList and notifies the adapter. Values captured while rows are built (model, name,
 * seq, signalStrength, byPass, online, zoneConfig) are later handed to the settings screen opened
 * from the title bar. EventBus subscriptions, active from onCreate to onDestroy, let other screens
 * close this one, rename it, flip the bypass row or force a reload, and one reused
 * RefreshExtStatusEvent is posted whenever fresh status arrives.
 */
package com.hikvision.hikconnect.axiom2.external

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.BatteryLevelEnum
import com.hikvision.hikconnect.axiom2.constant.DetectorContactStatusEnum
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.KeyforbFunctionKeyUtil
import com.hikvision.hikconnect.axiom2.constant.PanicButtonModeEnum
import com.hikvision.hikconnect.axiom2.constant.SignalLevelEnum
import com.hikvision.hikconnect.axiom2.constant.SirenColorTypeEnum
import com.hikvision.hikconnect.axiom2.eventbus.DetecterDeleteEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevBypassEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtStatusEvent
import com.hikvision.hikconnect.axiom2.extdev.CardReaderSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.KeyPadSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.RemoteCtrlSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.RepeaterSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.SirenSettingActivity
import com.hikvision.hikconnect.axiom2.extdev.extset.ExtDevSettingListActivity
import com.hikvision.hikconnect.axiom2.external.adapter.ExternalDeviceStatusAdapter
import com.hikvision.hikconnect.axiom2.external.model.ExternalDeviceItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItem
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.PircamItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItem
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItem
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.AccidentalPressProtectionEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChargeStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.KeyforFunctionEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the View of ExternalDeviceContract: the presenter pushes status data into the override
 * methods below, and this class turns that data into list rows and keeps the values the settings
 * screens need.
 */
class ExternalDeviceActivity : BaseActivity(), ExternalDeviceContract.View {

    /**
     * Derived in onCreate from DeviceInfo.typeEnum by name. It drives every when-block that picks
     * the status list, the query flags and the settings screen; while it is null, all of those
     * fall through to their empty else branches.
     */
    private var deviceType: ExtDevType? = null
    private var deviceImageView: ImageView? = null
    /**
     * Bypass state of a detector zone. showZoneStatus sets it before addBypassItem reads it,
     * RefreshExtDevBypassEvent updates it, and it is passed to the detector settings screen.
     */
    private var byPass: Boolean = false
    private var deviceInfo: DeviceInfo? = null
    /**
     * Copied from the latest status info at the end of showAlarmHostStatus; it is only read when a
     * settings screen is opened.
     */
    private var seq: String? = null
    /**
     * Last value given to addSignalItem. It stays null until a signal row has been built and is
     * passed to the settings screens as it is.
     */
    private var signalStrength: Int? = null
    /**
     * Zone configuration from the last showZoneStatus call; it is only read when
     * DefendZoneSettingListActivity is opened.
     */
    private var zoneConfig: ZoneConfigResp? = null
    /**
     * Seeded from DeviceInfo, then overwritten by every status response, with null when a response
     * has no entry. It selects the header image and is passed to the settings screens.
     */
    private var model: String? = null
    /**
     * For an output module this is the first relay's name; for the other alarm-host types it is
     * info.name. Both are set in showAlarmHostStatus and passed to the settings screens.
     */
    private var name: String? = null
    /**
     * Read once from DeviceInfo. It selects the colour-specific header image for two siren models
     * and is passed to SirenSettingActivity.
     */
    private var sirenColor: String? = null
    /**
     * Only written for repeaters: true unless the status string is exactly "offline". It starts as
     * true, so a repeater whose status has not loaded yet is passed to RepeaterSettingActivity as
     * online.
     */
    private var online = true
    private var adapter: ExternalDeviceStatusAdapter? = null
    /**
     * The adapter receives this same instance, so every add or clear here needs a later
     * notifyDataSetChanged before the screen redraws.
     */
    private val itemList = ArrayList<ExternalDeviceItemInfo>()
    /**
     * Device or zone number, -1 until onCreate copies DeviceInfo.id. It is the only element of
     * every status query and is passed to each settings screen.
     */
    internal var deviceId: Int = -1
    /**
     * Only set for detectors. It picks the branch in showZoneStatus and the fallback header image
     * there.
     */
    private var detectorType: DetectorType? = null
    internal var presenter: ExternalDeviceContract.Presenter? = null
    private var takePhotoView: ImageView? = null
    /**
     * One instance reused for every outgoing status post. devType and level are fixed in onCreate,
     * and the other fields are overwritten just before each post, so a field not set on a later
     * pass keeps its earlier value.
     */
    private val statusEvent = RefreshExtStatusEvent()
    /**
     * Builds the list and header, wires the title bar and pull-to-refresh, picks a presenter, then
     * renders a placeholder from the intent's DeviceInfo before requesting live data. The
     * presenter must be assigned before the deviceInfo block, because that block calls it. Without
     * the extra, the block is skipped and nothing is requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_external_device_axiom2_component)
        // Paired with the unregister in onDestroy, so the @Subscribe handlers below receive events
        // for the whole life of the activity.
        EventBus.getDefault().register(this)
        // The extra may be absent, which is why every later use goes through deviceInfo?.
        deviceInfo = intent.getSerializableExtra("intent_external_device_info") as DeviceInfo?
        val recyclerView = findViewById<com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView>(R.id.settingRv)
                ?.refreshableView
        // The adapter is given itemList itself, so later rows appear after notifyDataSetChanged
        // without a new list being passed.
        adapter = ExternalDeviceStatusAdapter(itemList)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The header is inflated without a parent and added as the adapter's header view, so it
        // scrolls with the status rows.
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_external_device_axiom2_component, null)
        // Both header views are kept in fields: the image is replaced whenever the model becomes
        // known, and the photo button is revealed only for PIRCAM detectors.
        deviceImageView = headerView?.findViewById(R.id.iv_external_device_image) ?: null
        takePhotoView = headerView?.findViewById(R.id.iv_external_take_photo) ?: null
        takePhotoView?.setOnClickListener(ExternalDeviceHeaderClickListener(this))
        adapter?.addHeaderView(headerView)
        // Pull-to-refresh is limited to pulling from the start. Each pull is handled by a new
        // ExternalDeviceRefreshCallback bound to this activity, and the indicator is stopped by
        // showAlarmHostStatus, showZoneStatus or onLoadFinished.
        findViewById<com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView>(R.id.settingRv)
                .setLoadingLayoutCreator(ExternalDeviceLoadingLayoutCreator())
        findViewById<com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView>(R.id.settingRv)
                .setMode(IPullToRefresh.Mode.PULL_FROM_START)
        findViewById<com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView>(R.id.settingRv)
                .setOnRefreshListener { view, header -> ExternalDeviceRefreshCallback(this).invoke(view, header) }
        // The title starts as the cached DeviceInfo name, and every status response replaces it.
        findViewById<TitleBar>(R.id.title_bar).setTitle(deviceInfo?.name)
        findViewById<TitleBar>(R.id.title_bar).setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        findViewById<TitleBar>(R.id.title_bar).addRightButton(R.drawable.title_setting, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Settings open only while hasArmedSubsystem reports false; otherwise the
                // arm_status_disarm toast is shown instead.
                if (!Axiom2Util.hasArmedSubsystem()) {
                    if (deviceType == ExtDevType.Detector) {
                        // Detectors go to the zone settings list with the bypass state, signal and
                        // config from the last showZoneStatus. Before the first response these are
                        // false, null and null, and a null model is sent as an empty string.
                        DefendZoneSettingListActivity.start(this@ExternalDeviceActivity, deviceId, detectorType?.value ?: "", byPass, model ?: "", signalStrength, zoneConfig)
                    } else {
                        // Every non-detector type is routed by navigateToSettings, which does
                        // nothing for an unlisted type.
                        navigateToSettings()
                    }
                } else {
                    showToastRes(R.string.arm_status_disarm)
                }
            }
        })
        val axiom2Manager = Axiom2DataManager.getInstance()
        // The presenter implementation is chosen once, from isHostOnline at creation. A later
        // change of host state does not swap it.
        presenter = if (axiom2Manager.isHostOnline()) ExternalDeviceNewPresenter(this) else ExternalDevicePresenter(this)
        deviceInfo?.apply {
            // valueOf needs typeEnum's name to match an ExtDevType constant exactly; any other
            // name throws IllegalArgumentException.
            deviceType = ExtDevType.valueOf(typeEnum.name)
            deviceId = id
            this@ExternalDeviceActivity.model = model
            // devType and level identify this device to receivers of every statusEvent posted
            // later.
            statusEvent.devType = deviceType
            statusEvent.level = id

            //先显示设备基本状态。后续依靠接口请求刷新
            val alarmHostStatusResp = AlarmHostStatusResp()
            // Builds a response with the same nesting as a real one, so the cached DeviceInfo
            // values go through showAlarmHostStatus exactly as live data would.
            alarmHostStatusResp.alarmHostStatus = AlarmHostStatusResp.AlarmHostStatus()
            val exDevStatus = AlarmHostStatusResp.ExDevStatus()
            // The !! cannot fail, because alarmHostStatus was assigned on the line before.
            alarmHostStatusResp.alarmHostStatus!!.exDevStatus = exDevStatus
            val extDevStatusInfo = AlarmHostStatusResp.ExtDevStatusInfo()
            extDevStatusInfo.name = deviceInfo?.name
            extDevStatusInfo.temperature = deviceInfo?.temperature
            extDevStatusInfo.signal = deviceInfo?.signal
            extDevStatusInfo.chargeValue = deviceInfo?.chargeValue
            extDevStatusInfo.charge = deviceInfo?.charge
            extDevStatusInfo.tamperEvident = deviceInfo?.tamperEvident
            extDevStatusInfo.status = deviceInfo?.status
            extDevStatusInfo.model = deviceInfo?.model
            extDevStatusInfo.sirenColor = deviceInfo?.sirenColor
            this@ExternalDeviceActivity.sirenColor = deviceInfo?.sirenColor
            val modelEnum = ExtDeviceModelEnum.findByModel(this@ExternalDeviceActivity.model)
            //当前比较特殊的设备做特殊处理
            if (modelEnum == ExtDeviceModelEnum.DS_PS1_E_WE || modelEnum == ExtDeviceModelEnum.DS_PS1_E_WB) {
                deviceImageView?.setImageResource(SirenColorTypeEnum.fromColor(this@ExternalDeviceActivity.sirenColor)?.bigImgId ?: ExtDevType.Siren.bigImgResId)
            } else {
                deviceImageView?.setImageResource(modelEnum?.largeImg ?: deviceType?.bigImgResId ?: 0)
            }
            // Detectors take their own path and return early. Every other listed type wraps
            // extDevStatusInfo in a one-element list of its kind, because showAlarmHostStatus
            // reads element 0 of that list.
            when (deviceType) {
                ExtDevType.Detector -> {
                    this@ExternalDeviceActivity.detectorType = deviceInfo?.detectorType
                    // Placeholder zone status built from cached values. Temperature defaults to 0
                    // here, so a detector without a cached temperature shows "0℃" until the live
                    // response replaces the rows; addTemperatureItem skips only null and -1000.
                    val zoneStatusResp = ZoneStatusResp()
                    zoneStatusResp.name = deviceInfo?.name
                    zoneStatusResp.model = deviceInfo?.model
                    zoneStatusResp.bypassed = deviceInfo?.bypass
                    zoneStatusResp.temperature = deviceInfo?.temperature?:0
                    zoneStatusResp.signal = deviceInfo?.signal
                    zoneStatusResp.chargeValue = deviceInfo?.chargeValue
                    zoneStatusResp.charge = deviceInfo?.charge
                    zoneStatusResp.status = deviceInfo?.status
                    zoneStatusResp.tamperEvident = deviceInfo?.tamperEvident
                    zoneStatusResp.pollingOptionEnable = deviceInfo?.pollingOptionEnable
                    showZoneStatusOnly(zoneStatusResp)
                    // Replaces the value just read from DeviceInfo with the detector_type_key
                    // extra, which must name a DetectorType constant for valueOf to succeed.
                    this@ExternalDeviceActivity.detectorType = DetectorType.valueOf(intent.getStringExtra("detector_type_key"))
                    // The photo button is made visible only for PIRCAM detectors, and only when
                    // the app type reported through ARouter is HC_APP.
                    if (DetectorType.PIRCAM_DETECTOR == this@ExternalDeviceActivity.detectorType && ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType() == Axiom2Service.HC_APP) {
                        takePhotoView?.visibility = View.VISIBLE
                    }
                    // Asks for the status of this one zone. The answer arrives through
                    // showZoneStatus.
                    val zoneStatusCondInfo = AlarmHostStatusCondInfo()
                    zoneStatusCondInfo.alarmHostStatusCond = AlarmHostStatusCondInfo.AlarmHostStatusCond()
                    val zoneNoList = ArrayList<Int>()
                    zoneNoList.add(deviceId)
                    zoneStatusCondInfo.alarmHostStatusCond?.zoneStatus = true
                    zoneStatusCondInfo.alarmHostStatusCond?.zoneNo = zoneNoList
                    presenter?.queryZoneStatus(zoneStatusCondInfo, this@ExternalDeviceActivity.detectorType, deviceId)
                    // Leaves onCreate, so for detectors neither the alarm-host placeholder nor
                    // requestDeviceStatus runs; the zone query above is the only request made
                    // here.
                    return
                }
                ExtDevType.KeyPad -> {
                    exDevStatus.keypadList = ArrayList()
                    val keypad = AlarmHostStatusResp.Keypad(extDevStatusInfo)
                    exDevStatus.keypadList?.add(keypad)
                }
                ExtDevType.RemoteControl -> {
                    exDevStatus.remoteList = ArrayList()
                    val remote = AlarmHostStatusResp.Remote(extDevStatusInfo)
                    exDevStatus.remoteList?.add(remote)
                }
                ExtDevType.OutputModule -> {
                    exDevStatus.outputModList = ArrayList()
                    val outputMod = AlarmHostStatusResp.OutputMod(extDevStatusInfo)
                    exDevStatus.outputModList?.add(outputMod)
                }
                ExtDevType.Siren -> {
                    exDevStatus.sirenList = ArrayList()
                    val siren = AlarmHostStatusResp.Siren(extDevStatusInfo)
                    exDevStatus.sirenList?.add(siren)
                }
                ExtDevType.Repeater -> {
                    exDevStatus.repeaterList = ArrayList()
                    val repeater = AlarmHostStatusResp.Repeater(extDevStatusInfo)
                    exDevStatus.repeaterList?.add(repeater)
                }
                ExtDevType.CardReader -> {
                    exDevStatus.cardReaderList = ArrayList()
                    val reader = AlarmHostStatusResp.CardReader(extDevStatusInfo)
                    exDevStatus.cardReaderList?.add(reader)
                }
                else -> {

                }
            }
            // included = false marks this as the cached placeholder. The refresh indicator is not
            // stopped, no status event is posted and no follow-up presenter call is made for it.
            showAlarmHostStatus(alarmHostStatusResp, false)
            // Replaces the placeholder with live data once the presenter answers.
            requestDeviceStatus()
        }
    }

    /**
     * Builds a condition that asks for exactly one device, deviceId, under the flag and number
     * list of its type, and sends it through the presenter. Results return through
     * showAlarmHostStatus, or showZoneStatus for detectors. KeyPad, CardReader and Detector also
     * reset the header image first; other types keep the current image, and an unlisted type sends
     * nothing.
     */
    internal fun requestDeviceStatus() {
        val alarmHostStatusCondInfo = AlarmHostStatusCondInfo()
        alarmHostStatusCondInfo.alarmHostStatusCond = AlarmHostStatusCondInfo.AlarmHostStatusCond()
        val list = ArrayList<Int>()
        list.add(deviceId)
        when (deviceType) {
            ExtDevType.RemoteControl -> {
                alarmHostStatusCondInfo.alarmHostStatusCond?.remote = true
                alarmHostStatusCondInfo.alarmHostStatusCond?.remoteNo = list
                presenter?.queryAlarmHostStatus(alarmHostStatusCondInfo)
            }
            ExtDevType.OutputModule -> {
                alarmHostStatusCondInfo.alarmHostStatusCond?.outputMod = true
                alarmHostStatusCondInfo.alarmHostStatusCond?.outputModNo = list
                presenter?.queryAlarmHostStatus(alarmHostStatusCondInfo)
            }
            ExtDevType.Siren -> {
                alarmHostStatusCondInfo.alarmHostStatusCond?.siren = true
                alarmHostStatusCondInfo.alarmHostStatusCond?.sirenNo = list
                presenter?.queryAlarmHostStatus(alarmHostStatusCondInfo)
            }
            ExtDevType.Repeater -> {
                alarmHostStatusCondInfo.alarmHostStatusCond?.repeater = true
                alarmHostStatusCondInfo.alarmHostStatusCond?.repeaterNo = list
                presenter?.queryAlarmHostStatus(alarmHostStatusCondInfo)
            }
            ExtDevType.CardReader -> {
                alarmHostStatusCondInfo.alarmHostStatusCond?.cardReader = true
                alarmHostStatusCondInfo.alarmHostStatusCond?.cardReaderNo = list
                // Refreshes the image from the model, which by now may hold the value from the
                // last response instead of the cached one.
                val modelEnum = ExtDeviceModelEnum.findByModel(model)
                deviceImageView?.setImageResource(modelEnum?.largeImg ?: deviceType?.bigImgResId ?: 0)
                presenter?.queryAlarmHostStatus(alarmHostStatusCondInfo)
            }
            ExtDevType.KeyPad -> {
                alarmHostStatusCondInfo.alarmHostStatusCond?.keypad = true
                alarmHostStatusCondInfo.alarmHostStatusCond?.keypadNo = list
                val modelEnum = ExtDeviceModelEnum.findByModel(model)
                deviceImageView?.setImageResource(modelEnum?.largeImg ?: deviceType?.bigImgResId ?: 0)
                presenter?.queryAlarmHostStatus(alarmHostStatusCondInfo)
            }
            ExtDevType.Detector -> {
                val modelEnum = ExtDeviceModelEnum.findByModel(model)
                // Unlike the other types, an unrecognised detector model falls back to 0 rather
                // than to a type image.
                deviceImageView?.setImageResource(modelEnum?.largeImg ?: 0)
                // Re-read from the intent on every request, so a reload always uses the detector
                // type the screen was opened with.
                detectorType = DetectorType.valueOf(intent.getStringExtra("detector_type_key"))
                alarmHostStatusCondInfo.alarmHostStatusCond?.zoneStatus = true
                alarmHostStatusCondInfo.alarmHostStatusCond?.zoneNo = list
                presenter?.queryZoneStatus(alarmHostStatusCondInfo, detectorType, deviceId)
            }
            else -> {

            }
        }
    }

    /**
     * 显示主机状态
     * @param included 状态基础数据是否包括在状态数据里面
     * */
    override fun showAlarmHostStatus(alarmHostStatusResp: AlarmHostStatusResp, included: Boolean) {
        // A real response (included) stops the refresh indicator here, except for a siren. For a
        // siren, onLoadFinished is the other place in this class that stops it.
        if (included && ExtDevType.Siren != deviceType) {
            findViewById<com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView>(R.id.settingRv)
                    .onRefreshComplete()
        }
        // Every pass rebuilds from empty, which also drops rows that updateDeviceStatus appended
        // after the previous pass.
        itemList.clear()
        // Only element 0 of the type's list is read, because each query asks for one device
        // number. A missing or empty list gives null; the helpers then skip most rows, but
        // addConnectStatusItem(null) still adds a connection row with empty text.
        val info = when (deviceType) {
            ExtDevType.KeyPad -> {
                val keypadList = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.keypadList
                keypadList?.takeIf { it.isNotEmpty() }?.get(0)?.keypad
            }
            ExtDevType.RemoteControl -> {
                val remoteList = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.remoteList
                remoteList?.takeIf { it.isNotEmpty() }?.get(0)?.remote
            }
            ExtDevType.OutputModule -> {
                val outputModList = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.outputModList
                outputModList?.takeIf { it.isNotEmpty() }?.get(0)?.outputMod
            }
            ExtDevType.Siren -> {
                val sirenList = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.sirenList
                sirenList?.takeIf { it.isNotEmpty() }?.get(0)?.siren
            }
            ExtDevType.Repeater -> {
                val repeaterList = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.repeaterList
                repeaterList?.takeIf { it.isNotEmpty() }?.get(0)?.repeater
            }
            ExtDevType.CardReader -> {
                val cardReaderList = alarmHostStatusResp.alarmHostStatus?.exDevStatus?.cardReaderList
                cardReaderList?.takeIf { it.isNotEmpty() }?.get(0)?.cardReader
            }
            else -> null
        }
        // The order of the calls in each branch sets the order of the rows on screen.
        when (deviceType) {
            ExtDevType.KeyPad -> {
                findViewById<TitleBar>(R.id.title_bar).setTitle(info?.name)
                addTemperatureItem(info?.temperature)
                addBatteryItem(info?.chargeValue, info?.charge)
                info?.signal?.apply {
                    addSignalItem(this, null)
                }
                info?.isViaRepeater?.apply {
                    addRepeaterItem(this, info.repeaterName)
                }
                addConnectStatusItem(info?.statusStrId)
                addTamperItem(info?.tamperEvident)
            }
            ExtDevType.RemoteControl -> {
                findViewById<TitleBar>(R.id.title_bar).setTitle(info?.name)
                addBatteryItem(info?.chargeValue, info?.charge)
                info?.isViaRepeater?.apply {
                    addRepeaterItem(this, info.repeaterName)
                }
                (info?.userNickName ?: info?.relatedNetUserName)?.apply {
                    itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_device_status_battery, R.string.relate_user, this, false))
                }
                addSelKeyItems(info?.SelKeyList)
                addCombKeyItems(info?.CombKeyList)
            }
            ExtDevType.OutputModule -> {
                // getOrNull(0) keeps an empty relay list from throwing; the title and name then
                // become null.
                findViewById<TitleBar>(R.id.title_bar).setTitle(info?.relayList?.getOrNull(0)?.name)
                name = info?.relayList?.getOrNull(0)?.name
                addTemperatureItem(info?.temperature)
                info?.signal?.apply {
                    addSignalItem(this, null)
                }
                info?.isViaRepeater?.apply {
                    addRepeaterItem(this, info.repeaterName)
                }
                addConnectStatusItem(info?.statusStrId)
                addBatteryItem(info?.chargeValue, info?.charge)
                addTamperItem(info?.tamperEvident)
                info?.relayList?.getOrNull(0)?.status?.apply {
                    addRelayStatusItem(this)
                }
                info?.voltValue?.apply {
                    addVoltageItem(this)
                }
                info?.currentValue?.apply {
                    addCurrentItem(this)
                }
                info?.powerLoad?.apply {
                    addPowerLoadItem(this)
                }
                info?.energySumVaule?.apply {
                    // Integer division truncates: energySumVaule 2500 gives "2 kWh", and 999 gives
                    // "0 kWh".
                    addEnergySumItem(this / 1000)
                }
            }
            ExtDevType.Siren -> {
                findViewById<TitleBar>(R.id.title_bar).setTitle(info?.name)
                addTemperatureItem(info?.temperature)
                addBatteryItem(info?.chargeValue, info?.charge)
                info?.signal?.apply {
                    addSignalItem(this, null)
                }
                info?.isViaRepeater?.apply {
                    addRepeaterItem(this, info.repeaterName)
                }
                addConnectStatusItem(info?.statusStrId)
                addTamperItem(info?.tamperEvident)
                //需要网络请求设备数据
                if (included) {
                    // Runs only for a real response, so the placeholder pass from onCreate does
                    // not trigger this load.
                    presenter?.loadZoneList(deviceId)
                }
            }
            ExtDevType.Repeater -> {
                findViewById<TitleBar>(R.id.title_bar).setTitle(info?.name)
                addTemperatureItem(info?.temperature)
                // A batteryStatus of exactly "miss" shows a fault row flagged as a warning with
                // status icon 0, in place of the usual battery row.
                if ("miss" == info?.batteryStatus) {
                    val status = getString(R.string.battert_fault_fault)
                    itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_device_status_battery, R.string.battery_status, status, true, 0))
                } else {
                    addBatteryItem(info?.chargeValue, info?.charge)
                }
                info?.mainPowerSupply?.apply {
                    addMainPowerItem(this)
                }
                info?.signal?.apply {
                    addSignalItem(this, null)
                }
                addConnectStatusItem(info?.statusStrId)
                // A null status also counts as online, because only the exact string "offline"
                // makes this false.
                online = "offline" != info?.status
                info?.connDevNum?.apply {
                    addConnectedCountItem(this)
                }
                addTamperItem(info?.tamperEvident)
            }
            ExtDevType.CardReader -> {
                findViewById<TitleBar>(R.id.title_bar).setTitle(info?.name)
                addTemperatureItem(info?.temperature)
                addBatteryItem(info?.chargeValue, info?.charge)
                info?.signal?.apply {
                    addSignalItem(this, null)
                }
                info?.isViaRepeater?.apply {
                    addRepeaterItem(this, info.repeaterName)
                }
                addConnectStatusItem(info?.statusStrId)
                addTamperItem(info?.tamperEvident)
            }
            else -> {

            }
        }
        // Overwritten on every pass, with null when the response has no entry for this device.
        model = info?.model
        seq = info?.seq
        // Keeps the relay name set in the OutputModule branch from being replaced by info.name.
        if (ExtDevType.OutputModule != deviceType) {
            name = info?.name
        }
        // Only real responses publish the new values on the shared event and trigger the follow-up
        // refresh. A siren skips refreshList and hideLoading here, because its own follow-up is
        // loadZoneList above.
        if (included) {
            statusEvent.apply {
                label = info?.status
                enabledFlag = info?.tamperEvident
                value = info?.signal
                progress = info?.chargeValue
            }
            EventBus.getDefault().post(statusEvent)
            if (ExtDevType.Siren != deviceType) {
                presenter?.refreshList(false)//需要刷新alarm value数据
                hideLoading()
            }
        }
        // One notify after the whole rebuild; the row helpers only add to itemList.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Adds one row per combination-key entry, named by getKeysText over its keys. An empty func
     * shows not_enable, and a func unknown to getFunctionEnum leaves the value empty. It passes -1
     * in place of a label resource and sets name instead.
     */
    private fun addCombKeyItems(combKeyList: List<AlarmHostStatusResp.CombKeyInfo>?) {
        combKeyList?.forEach {
            var statusDesc = ""
            if (TextUtils.isEmpty(it.combKey?.func)) {
                statusDesc = getString(R.string.not_enable)
            } else {
                KeyforFunctionEnum.getFunctionEnum(it.combKey?.func)?.apply {
                    statusDesc = getString(this.resId)
                }
            }
            val externalDeviceItemInfo = ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_key_combination, -1, statusDesc, false)
            externalDeviceItemInfo.name = KeyforbFunctionKeyUtil.getKeysText(this, it.combKey?.keys)
            itemList.add(externalDeviceItemInfo)
        }
    }

    /**
     * Adds one row per single-key entry. Key 3 gets the key-one icon, and every other key, null
     * included, gets the key-two icon. The value rules match addCombKeyItems, and the label text
     * comes from getKeyText.
     */
    private fun addSelKeyItems(selKeyList: List<AlarmHostStatusResp.SelKeyInfo>?) {
        selKeyList?.forEach {
            var statusDesc = ""
            if (TextUtils.isEmpty(it.selKey?.func)) {
                statusDesc = getString(R.string.not_enable)
            } else {
                KeyforFunctionEnum.getFunctionEnum(it.selKey?.func)?.apply {
                    statusDesc = getString(this.resId)
                }
            }
            val iconId = when (it.selKey?.key) {
                3 -> {
                    R.drawable.ax2_icon_title_list_key_one
                }
                else -> {
                    R.drawable.ax2_icon_title_list_key_two
                }
            }
            val externalDeviceItemInfo = ExternalDeviceItemInfo(iconId, -1, statusDesc, false)
            externalDeviceItemInfo.name = KeyforbFunctionKeyUtil.getKeyText(this, it.selKey?.key)
            itemList.add(externalDeviceItemInfo)
        }
    }

    /**
     * Receives an already scaled value from the caller and appends the unit text to it.
     */
    private fun addEnergySumItem(energySumVaule: Int) {
        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_power_consumption, R.string.ax2_module_status_relay_energy_sum_vaule, "$energySumVaule kWh", false))
    }

    /**
     * Only the exact string "on" reads as on; "off", null-safe callers aside, and any other value
     * read as off.
     */
    private fun addRelayStatusItem(status: String) {
        val visible = getString(if ("on" == status) R.string.ax2_status_on else R.string.ax2_status_off)
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_mc_switch, R.string.ax2_module_status_relay_active, visible, false))
    }

    /**
     * The load value is shown as it arrives, followed by "Watt", with no scaling.
     */
    private fun addPowerLoadItem(powerLoad: Int) {
        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_load_factor, R.string.ax2_module_status_relay_power_load, "$powerLoad Watt", false))
    }

    /**
     * true shows the internet_normal text, and false shows internet_break.
     */
    private fun addMainPowerItem(mainPowerSupply: Boolean) {
        val status = getString(if (mainPowerSupply) R.string.internet_normal else R.string.internet_break)
        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_power_supply, R.string.ax2_repeater_main_power, status, false))
    }

    private fun addConnectedCountItem(connDevNum: Int) {
        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_connect_number, R.string.ax2_connected_device_count, connDevNum.toString(), false))
    }

    /**
     * Integer division truncates: currentValue 1500 gives "1 A", and 999 gives "0 A".
     */
    private fun addCurrentItem(currentValue: Int) {
        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_current, R.string.ax2_module_status_relay_current_value, "${currentValue / 1000L} A", false))
    }

    /**
     * The voltage is shown as it arrives, followed by "V".
     */
    private fun addVoltageItem(voltValue: Int) {
        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_voltag, R.string.ax2_module_status_relay_volt_value, "$voltValue V", false))
    }

    /**
     * Via a repeater with no name shows an empty value. Not via a repeater shows
     * detector_status_no.
     */
    private fun addRepeaterItem(viaRepeater: Boolean, repeaterName: String?) {
        val repeater = if (viaRepeater) repeaterName ?: "" else getString(R.string.detector_status_no)
        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_forward_mark, R.string.ax2_repeater_send_flag, repeater, false))
    }

    /**
     * Appends five siren setting rows without clearing itemList, so they follow the rows from the
     * last showAlarmHostStatus pass and are removed by that method's next clear. The duration goes
     * through StringUtils.formatDuration, and each flag maps to enabled or disabled.
     */
    override fun updateDeviceStatus(alarmVolume: Int, sounderAlarmDuration: Int, strobeLight: Boolean,
                                    lEDEnabled: Boolean, buzzerEnabled: Boolean) {
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_alarm_volume_n, R.string.alarm_valume,
                alarmVolume.toString(), false))
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_title_time, R.string.alarm_radio_continue_time,
                StringUtils.formatDuration(sounderAlarmDuration), false))
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_flicker, R.string.alarm_strobe_flash,
                getString(if (strobeLight) R.string.enabled else R.string.disabled), false))
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_arm_disarm_led, R.string.arm_disarm_led,
                getString(if (lEDEnabled) R.string.enabled else R.string.disabled), false))
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_buzzer, R.string.arm_disarm_buzzer,
                getString(if (buzzerEnabled) R.string.enabled else R.string.disabled), false))
        adapter?.notifyDataSetChanged()
    }

    /**
     * The only completion of the refresh indicator that is independent of device type; for a siren
     * it is the only one in this class.
     */
    override fun onLoadFinished() {
        findViewById<PullToRefreshRecyclerView>(R.id.settingRv)
                .onRefreshComplete()
    }

    /**
     * Also records signal in signalStrength for the settings screens. Only the panic-button branch
     * passes a non-null pollingOptionEnable; when it is false, the polling icon replaces the
     * signal-level icon. With 80 the row is flagged, with 81 it is not.
     */
    private fun addSignalItem(signal: Int, pollingOptionEnable: Boolean?) {
        signalStrength = signal
        val iconId = if (pollingOptionEnable == false) R.drawable.detecor_status_polling_enable_ax2 else SignalLevelEnum.fromSignal(signal).resId
        // a signal of 80 or below is shown as a warning
        val info = ExternalDeviceItemInfo(R.drawable.axiom2_status_mobile_strength, R.string.ax2_status_label_signal_strength, "",
                signal <= 80, iconId)
        itemList.add(info)
    }

    private fun addBatteryItem(chargeValue: Int?, charge: String?) {
        // A numeric charge decides the warning whenever present: 20 or less warns, so 15 gives
        // "15%" flagged and 21 gives "21%" unflagged. Only without a number does the charge string
        // decide, by matching ChargeStatus.lowPower's name.
        val warn = if (chargeValue != null) chargeValue <= 20 else ChargeStatus.lowPower.name == charge
        if (chargeValue != null) {
            val status = (BatteryLevelEnum.fromLevel(chargeValue)).resId
            itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_device_status_battery, R.string.battery_status,
                    "$chargeValue%", warn, status))
        } else if (null != charge) {
            val status = if (warn) {
                getString(R.string.host_electricity_low)
            } else {
                "OK"
            }
            itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_device_status_battery, R.string.battery_status,
                    status, warn, 0))
        }
    }

    /**
     * Maps a missing resource id, null or 0, to an empty string instead of calling getString with
     * it.
     */
    private fun getStatusText(resId: Int?): String {
        return if (resId == null || resId == 0) {
            ""
        } else getString(resId)
    }

    /**
     * A value of -1 skips the row. null still adds a row with empty text, and only offline_text
     * flags the row as abnormal.
     */
    private fun addConnectStatusItem(statusStrId: Int?) {
        //① 不需要添加此项
        if (statusStrId != null && statusStrId == -1) {
            return
        }
        val status = getStatusText(statusStrId)
        val maybeAbormal = statusStrId != null && statusStrId == R.string.offline_text
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_connect, R.string.connect_status, status, maybeAbormal))
    }

    /**
     * A null flag adds no row. true shows the open text and is flagged as a warning, and false
     * shows close.
     */
    private fun addTamperItem(tamperEvident: Boolean?) {
        if (tamperEvident == null) {
            return
        }
        val status = getString(if (tamperEvident) R.string.pynronix_status_open else
            R.string.pynronix_status_close)
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_lid, R.string.machine_tamper_evident, status, tamperEvident == true))
    }

    private fun addTemperatureItem(temperature: Int?) {
        //② 不需要添加此项
        if (temperature == null || temperature == -1000) {
            return
        }
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_temperature, R.string.heat_image_temperature, "${temperature}℃", false))
    }

    /**
     * Rebuilds the list for a detector zone from its status, its config and a parameters object
     * whose class depends on detectorType. Each branch adds the common status rows first, then
     * rows from the config, then rows from parameters. When detectorModel is true, the shared
     * statusEvent is filled from the zone status and posted.
     */
    override fun showZoneStatus(zoneStatusResp: ZoneStatusResp?, zoneConfigResp: ZoneConfigResp?, detectorModel: Boolean, parameters: Any?) {
        findViewById<com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView>(R.id.settingRv)
                .onRefreshComplete()
        itemList.clear()
        // Stored for the detector settings screen even when it is null.
        zoneConfig = zoneConfigResp
        findViewById<TitleBar>(R.id.title_bar).setTitle(zoneStatusResp?.name)
        model = zoneStatusResp?.model
        // Header image falls back from the model's large image to the detector type's image, then
        // to 0.
        deviceImageView?.setImageResource(ExtDeviceModelEnum.findByModel(model)?.largeImg
                ?: detectorType?.imgId ?: 0)
        // Must be set before the branches below, because addBypassItem reads byPass.
        byPass = if (zoneStatusResp?.bypassed == true) true else false
        var doorOpenStatus: String? = null
        val status = zoneStatusResp?.status
        // An unlisted detector type gets no rows, but the event post and notify below still run.
        when (detectorType) {
            DetectorType.PASSIVE_INFRARED_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as? PassiveInfraredDetectorItem)?.apply {
                    addSensitivityItem(sensitivityLevel)
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.PIRCAM_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as? PircamItem)?.apply {
                    addSensitivityItem(sensitivityLevel)
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.MAGNETIC_CONTACT -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as MagneticContactItem?)?.apply {
                    // With magneticEnabled true, status TRIGGER or BREAK_DOWN shows open and any
                    // other status shows close. With magneticEnabled false or null, the row shows
                    // disabled.
                    doorOpenStatus = getString(if (magneticEnabled == true) {
                        if (status == ZoneStatus.TRIGGER.status || status == ZoneStatus.BREAK_DOWN.status) {
                            R.string.pynronix_status_open
                        } else {
                            R.string.pynronix_status_close
                        }
                    } else {
                        R.string.disabled
                    })
                    itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_status_door, R.string.detector_magent_contact_status,
                            doorOpenStatus ?: "", false))
                    // The external-contact rows appear only when the input list is long enough and
                    // that input's enabled flag is non-null.
                    if ((inputList?.size ?: 0) > 0) {
                        inputList?.get(0)?.input?.enabled?.apply {
                            itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_mc_switch, R.string.magnetic_external_contact_one,
                                    getString(if (this) R.string.enabled else R.string.disabled), false))
                        }
                    }
                    if ((inputList?.size ?: 0) > 1) {
                        inputList?.get(1)?.input?.enabled?.apply {
                            itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_mc_switch, R.string.magnetic_external_contact_two,
                                    getString(if (this) R.string.enabled else R.string.disabled), false))
                        }
                    }
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                    // Here the door row lives inside the config block, so it appears only when a
                    // config arrived. It does not check a magnetic-enabled flag.
                    doorOpenStatus = getString(if (status == ZoneStatus.TRIGGER.status || status == ZoneStatus.BREAK_DOWN.status) {
                        R.string.pynronix_status_open
                    } else {
                        R.string.pynronix_status_close
                    })
                    itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_status_door, R.string.ax2_status_label_slim_contact,
                            doorOpenStatus ?: "", false))
                }
                (parameters as? SlimMagneticContactItem)?.apply {
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.PANIC_BUTTON -> {
                // Models containing "PDEB1" or any of the four listed model strings hide the
                // temperature and tamper rows.
                var needHide = zoneStatusResp?.model?.contains("PDEB1") == true
                needHide = needHide || (zoneStatusResp?.model?.contains(ExtDeviceModelEnum.DS_PDEBP1_EG2_WB.modelStr) == true)
                needHide = needHide || (zoneStatusResp?.model?.contains(ExtDeviceModelEnum.DS_PDEBP2_EG2_WB.modelStr) == true)
                needHide = needHide || (zoneStatusResp?.model?.contains(ExtDeviceModelEnum.DS_PDEBP1_EG2_WE.modelStr) == true)
                needHide = needHide || (zoneStatusResp?.model?.contains(ExtDeviceModelEnum.DS_PDEBP2_EG2_WE.modelStr) == true)
                if (!needHide) {
                    addTemperatureItem(zoneStatusResp?.temperature)
                }
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, zoneStatusResp.pollingOptionEnable)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                // Stored on the shared event on every pass, but only posted when detectorModel is
                // true.
                statusEvent.faultFlag = zoneStatusResp?.pollingOptionEnable
                // When polling is off, a fixed connection text is shown without a warning flag, in
                // place of the status-derived row.
                if (zoneStatusResp?.pollingOptionEnable == false) {
                    val statusDesc = getStatusText(R.string.ax2_panic_button_connect_status)
                    itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_connect, R.string.connect_status, statusDesc, false))
                } else {
                    addConnectStatusItem(zoneStatusResp?.statusStrId)
                }
                if (!needHide) {
                    addTamperItem(zoneStatusResp?.tamperEvident)
                }
                // Panic buttons get an operation-mode row, for EMERGENCY or MEDICAL zone types
                // only, and no delay or bypass rows.
                zoneConfigResp?.apply {
                    if (detectorType == DetectorType.PANIC_BUTTON.value) {
                        if (zoneConfigResp.zoneType == ZoneType.EMERGENCY.value) {
                            itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_title_list_operate_mode, R.string.detector_operation_mode_label, getString(R.string.detector_operation_mode_panic), false))
                        } else if (zoneConfigResp.zoneType == ZoneType.MEDICAL.value) {
                            itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_title_list_operate_mode, R.string.detector_operation_mode_label, getString(R.string.detector_operation_mode_medical), false))
                        }
                    }
                    addDefendAreaItem(this)
                }
                (parameters as? PanicButtonItem)?.apply {
                    accidentalPressProtection?.apply {
                        // The protection value is converted to a string and looked up; an unknown
                        // value shows an empty status.
                        val status = getStatusText(AccidentalPressProtectionEnum.getType(toString())?.resId)
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_touch_protect, R.string.accidental_press_protection_left, status, false))
                    }
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                    workMode?.apply {
                        // An unknown work mode still adds a row, with an empty value.
                        val workModeSta = PanicButtonModeEnum.findByType(this)
                        itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_operating_mode, R.string.ax2_panic_button_mode, getStatusText(workModeSta?.nameResId), false))
                        if (this == PanicButtonModeEnum.AutoControl.type) {
                            // Takes the first associated relay id and finds the relay with that id
                            // among the data manager's relays. If the id or the relay is missing,
                            // the row shows an empty name.
                            val relayId = associateRelayCfg?.firstOrNull()
                            val relayName = Axiom2DataManager.getInstance().getRelays()?.firstOrNull { it?.id == relayId }?.name ?: ""
                            itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_title_list_associated_equipment, R.string.ax2_panic_button_linked_delay, relayName, false))
                        }
                    }
                }
            }
            DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as? IndoorDualTechnologyDetectorItem)?.apply {
                    addSensitivityItem(sensitivityLevel)
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.CURTAIN_INFRARED_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as? CurtainInfraredDetectorItem)?.apply {
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.GLASS_BREAK_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as? GlassBreakDetectorItem)?.apply {
                    // Glass-break detectors can show two sensitivity rows with the same icon, each
                    // label text produced by SensitivityLevelEnum.getTypeDesc.
                    sensitivityLevel?.apply {
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_pir_sensitivity,
                                R.string.ax2_status_label_pir_sensitivity, SensitivityLevelEnum.getTypeDesc(this@ExternalDeviceActivity, this), false))
                    }
                    glassBreakSensitivityLevel?.apply {
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_pir_sensitivity,
                                R.string.pir_glass_break_sensitivity_label, SensitivityLevelEnum.getTypeDesc(this@ExternalDeviceActivity, this), false))
                    }
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.MAGNET_SHOCK_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as MagnetShockItem?)?.apply {
                    doorOpenStatus = getString(if (magneticEnabled == true) {
                        if (status == ZoneStatus.TRIGGER.status || status == ZoneStatus.BREAK_DOWN.status) {
                            R.string.pynronix_status_open
                        } else {
                            R.string.pynronix_status_close
                        }
                    } else {
                        R.string.disabled
                    })
                    itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_status_door, R.string.detector_magent_contact_status,
                            doorOpenStatus ?: "", false))
                    inputList?.getOrNull(0)?.input?.enabled?.apply {
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_mc_switch, R.string.magnetic_external_contact_one,
                                getString(if (this) R.string.enabled else R.string.disabled), false))
                    }
                    inputList?.getOrNull(1)?.input?.enabled?.apply {
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_mc_switch, R.string.magnetic_external_contact_two,
                                getString(if (this) R.string.enabled else R.string.disabled), false))
                    }
                    // Shock and tilt rows are always added when parameters is present; a null flag
                    // shows disabled.
                    itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_vibration_test, R.string.ax2_shock_detection,
                            getString(if (shockDetectionEnabled == true) R.string.enabled else R.string.disabled), false))
                    itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_tilt_test, R.string.ax2_tilt_detection,
                            getString(if (tiltDetectionEnabled == true) R.string.enabled else R.string.disabled), false))
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.WATER_LEAK_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                // Added even without a zone status or parameters. Anything other than the yes name
                // shows detector_status_no.
                itemList.add(ExternalDeviceItemInfo(R.drawable.ax2_icon_waterleak_test, R.string.ax2_water_leak_detection_status,
                        getString(if (zoneStatusResp?.waterDetectorAlarm == DetectorContactStatusEnum.yes.name) R.string.detector_status_yes else R.string.detector_status_no), false))

                (parameters as WaterLeakItem?)?.apply {
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            DetectorType.WIRELESS_GLASS_BREAK_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addBypassItem()
                    addDefendAreaItem(this)
                }
                (parameters as WirelessGlassBreakItem?)?.apply {
                    glassBreakSensitivityLevel?.apply {
                        // This value is shown as the raw string, unlike the GLASS_BREAK branch,
                        // which maps it through getTypeDesc.
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_pir_sensitivity,
                                R.string.pir_glass_break_sensitivity_label, this, false))
                    }
                    inputList?.getOrNull(0)?.input?.enabled?.apply {
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_mc_switch, R.string.magnetic_external_contact_one,
                                getString(if (this) R.string.enabled else R.string.disabled), false))
                    }
                    inputList?.getOrNull(1)?.input?.enabled?.apply {
                        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_mc_switch, R.string.magnetic_external_contact_two,
                                getString(if (this) R.string.enabled else R.string.disabled), false))
                    }
                    getLEDStatus(this@ExternalDeviceActivity)?.apply {
                        addLedItem(this)
                    }
                }
            }
            // Smoke detectors get no bypass row and no rows from parameters.
            DetectorType.WIRELESS_SMOKE_DETECTOR -> {
                addTemperatureItem(zoneStatusResp?.temperature)
                addBatteryItem(zoneStatusResp?.chargeValue, zoneStatusResp?.charge)
                zoneStatusResp?.signal?.apply {
                    addSignalItem(this, null)
                }
                zoneStatusResp?.isViaRepeater?.apply {
                    addRepeaterItem(this, zoneStatusResp.repeaterName)
                }
                addConnectStatusItem(zoneStatusResp?.statusStrId)
                addTamperItem(zoneStatusResp?.tamperEvident)
                zoneConfigResp?.apply {
                    addDelayItems(this)
                    addDefendAreaItem(this)
                }
            }
            else -> {

            }
        }
        // Only a detectorModel call publishes the zone values. onlineFlag carries the bypassed
        // field and armedFlag carries the alarm field.
        if (detectorModel) {
            statusEvent.apply {
                label = zoneStatusResp?.status
                enabledFlag = zoneStatusResp?.tamperEvident
                value = zoneStatusResp?.signal
                progress = zoneStatusResp?.chargeValue
                onlineFlag = zoneStatusResp?.bypassed
                armedFlag = zoneStatusResp?.alarm
            }
            EventBus.getDefault().post(statusEvent)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * A level unknown to SensitivityLevelEnum still adds a row, with empty text; a null level adds
     * none.
     */
    private fun addSensitivityItem(sensitivityLevel: String?) {
        sensitivityLevel?.apply {
            val status = SensitivityLevelEnum.getType(this)
            itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_pir_sensitivity,
                    R.string.sensitivity_level_title, getStatusText(status?.resId), false))
        }
    }

    /**
     * Shows yes for the seven zone types listed, and no for every other zone type, null included.
     */
    private fun addDefendAreaItem(zoneConfigResp: ZoneConfigResp) {
        val statusStrId = if (!(zoneConfigResp.zoneType == ZoneType.TWO_FOUR_NO_SOUND.value
                        || zoneConfigResp.zoneType == ZoneType.TWO_FOUR.value
                        || zoneConfigResp.zoneType == ZoneType.EMERGENCY.value
                        || zoneConfigResp.zoneType == ZoneType.GAS.value
                        || zoneConfigResp.zoneType == ZoneType.MEDICAL.value
                        || zoneConfigResp.zoneType == ZoneType.TIMEOUT.value
                        || zoneConfigResp.zoneType == ZoneType.FIRE.value)) {
            R.string.detector_status_no
        } else {
            R.string.detector_status_yes
        }
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_24h_n, R.string.hour24_defend_area, getString(statusStrId), false))
    }

    /**
     * Reads byPass, so callers set it first; onRefreshBypassOrTitle later finds this row by its
     * label to change it in place.
     */
    private fun addBypassItem() {
        val statusStrId = if (byPass) R.string.detector_status_yes else R.string.detector_status_no
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_action_bypass, R.string.ax2_status_label_bypassed, getString(statusStrId), false))
    }

    /**
     * Only DELAY zones get delay rows, and each of entry and exit delay is added only when
     * non-null.
     */
    private fun addDelayItems(zoneConfigResp: ZoneConfigResp) {
        if (zoneConfigResp.zoneType == ZoneType.DELAY.value) {
            zoneConfigResp.enterDelay?.let {
                val delay = StringUtils.formatDuration(it)
                itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_in_time, R.string.ax2_status_label_in_delay_time, delay, false))
            }
            zoneConfigResp.exitDelay?.let {
                val delay = StringUtils.formatDuration(it)
                itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_out_time, R.string.ax2_status_label_out_delay_time, delay, false))
            }
        }
    }

    private fun addLedItem(ledStatus: String) {
        itemList.add(ExternalDeviceItemInfo(R.drawable.axiom2_status_title_led, R.string.led_title, ledStatus, false))
    }

    /**
     * Opens the settings screen for the current alarm-host type with the values captured from the
     * latest status. Detectors are handled in the title-bar listener instead, and an unlisted type
     * does nothing.
     */
    private fun navigateToSettings() {
        when (deviceType) {
            ExtDevType.Siren -> {
                SirenSettingActivity.start(deviceId, this, model, name, seq, sirenColor, 0,
                        signalStrength)
            }
            ExtDevType.CardReader -> {
                CardReaderSettingActivity.start(deviceId, this, model, name, seq, 0,
                        signalStrength)
            }
            ExtDevType.KeyPad -> {
                KeyPadSettingActivity.start(deviceId, this, model, name, seq, 0,
                        signalStrength)
            }
            ExtDevType.RemoteControl -> {
                RemoteCtrlSettingActivity.startActivityWithFlag(deviceId, this, 2, name, seq)
            }
            ExtDevType.Repeater -> {
                RepeaterSettingActivity.start(deviceId, this, model, 0, online)
            }
            ExtDevType.OutputModule -> {
                ExtDevSettingListActivity.start(deviceId, this, model, name, signalStrength)
            }
            else -> {

            }
        }
    }

    /**
     * Closes the screen on any DetecterDeleteEvent; the event is not checked against this device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetectorDelete(e: DetecterDeleteEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTitle(event: RefreshExtDevNameEvent) {
        findViewById<TitleBar>(R.id.title_bar).setTitle(event.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBypassOrTitle(event: RefreshExtDevBypassEvent) {
        if (event.name != null) {
            findViewById<TitleBar>(R.id.title_bar).setTitle(event.name)
            return
        }
        // The row is updated in place. If no bypass row exists, as for alarm-host devices or smoke
        // detectors, only the byPass field changes.
        event.bypass?.apply {
            byPass = this
            val first = itemList.find { it.nameResId == R.string.ax2_status_label_bypassed }
            first?.apply {
                statusDesc = getString(if (byPass) R.string.detector_status_yes else R.string.detector_status_no)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Empties the list on screen at once, then requests fresh status through the same path
     * onCreate uses for non-detectors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAll(event: RefreshExtDevAllEvent) {
        itemList.clear()
        adapter?.notifyDataSetChanged()
        requestDeviceStatus()
    }

    /**
     * Stops EventBus delivery to this activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object
}
