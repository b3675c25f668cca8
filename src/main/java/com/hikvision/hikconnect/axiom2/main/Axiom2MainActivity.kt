/*
 * Runs the main screen for one alarm host, whose serial number is read from Axiom2DataManager. It
 * sets up the title bar, a three-page pager (subsystems, devices, status) inside a pull-to-refresh
 * scroll view, and the arm, disarm, clear and one-key-alarm buttons. To ask for a reload, the code
 * sets refreshType and then calls scroll_view.setRefreshing(true); the refresh listener passes the
 * work to UserPermissionInvoker. The activity is also the presenter's view: the presenter fills
 * its lists and calls back into showSubsysInfo, showDeviceList, showStatus and the other show
 * methods. Those methods write into the fragments that MainFragmentAdapter caches at positions 0,
 * 1 and 2. EventBus events from other screens either patch names and statuses in the presenter's
 * lists in place or start a new reload.
 */
package com.hikvision.hikconnect.axiom2.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.BatteryLevelEnum
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.MobileLevel
import com.hikvision.hikconnect.axiom2.constant.WifiSignalLevel
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtStatusEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.BatteryResp
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.OneKeyAlarmReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.axiom2.http.bean.constant.BatteryStatusEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.InternetStatus
import com.hikvision.hikconnect.axiom2.main.adapter.NewDeviceAdapter
import com.hikvision.hikconnect.axiom2.main.adapter.NewSubsysAdapter
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo
import com.hikvision.hikconnect.axiom2.main.model.SubsysActionItemInfo
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.OneKeyAlarmDialog
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.config.Platform
import kotlinx.android.synthetic.main.activity_main_axiom2_component.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Axiom2MainActivity : BaseActivity(), View.OnClickListener, Axiom2MainContract.View, DeviceAdapter.DeviceClickListener, ActionSheetListDialog.ActionSheetListClickListener,
    OneKeyAlarmDialog.OneKeyAlarmListener {

    /**
     * Read once when the activity is built. All permission lookups, device-info lookups and the AP
     * reconfiguration here use this serial number.
     */
    internal val deviceId = Axiom2DataManager.getInstance().serialNo
    /**
     * Code for the kind of reload the next refresh should perform. onCreate sets 25 or 22 from the
     * remote permission, detector events set 4, showLoading resets it to 22 and hideRefresh to 25.
     */
    internal var refreshType = 25
    /**
     * Its fragmentCache is read by page index: 0 as SubsysFragment, 1 as DeviceFragment, 2 as
     * StatusFragment. Each show method returns early when its page is not cached yet.
     */
    internal var fragmentAdapter: MainFragmentAdapter? = null
    /**
     * Index of the highlighted tab, kept in step by setTab.
     */
    private var currentTab = 0
    internal var currentPage = 1

    /**
     * Entries for filtering the device list by subsystem, rebuilt in showSubsysInfo with -1 first,
     * the real subsystems next and -2 last; onItemClick reads it by position.
     */
    val selectSubsysList = ArrayList<SubsysActionItemInfo>()
    /**
     * Once true, the mobile-data tip in showStatus is not shown again on this screen.
     */
    private var mobileTipShown: Boolean = false
    var actionSheetDialog: ActionSheetListDialog<SubsysActionItemInfo>? = null
    private var oneKeyAlarmDialog: OneKeyAlarmDialog? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Handles every message the same way: it closes alertDialog if it is showing. showDeviceNames
     * posts one delayed message so the fault dialog closes itself after 60 seconds.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            alertDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }
    /**
     * Created on first access, with this activity passed as both the context and the view.
     */
    internal val presenter by lazy { Axiom2MainPresenter(this, this) }

    /////////////////////////////////////生命周期方法///////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_axiom2_component)
        // The @Subscribe methods below only receive events after this registration; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        // With no remote permission record for this device the first refresh uses type 25; with a
        // record it uses 22.
        refreshType = if (Axiom2DataManager.getInstance().getRemotePermission(deviceId) == null) {
            25
        } else {
            22
        }
        mobileTipShown = Axiom2Util.isNetworkNoticeEnabled(this)
        // The Axiom2Service found through ARouter supplies the host app's device info, user info,
        // app type and title-button resources.
        val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
        findViewById<TitleBar>(R.id.title_bar)
                .addRightButton(service.getAxiom2MainTitleRightButtonRes(), TitleRightClickListener(this, service))
        findViewById<TitleBar>(R.id.title_bar)
                .addBackButton()
        val hcDeviceInfo = service.getHCDeviceInfo(deviceId)
        // A missing device info counts as not shared.
        Axiom2DataManager.getInstance().setReady(hcDeviceInfo?.isShared ?: false)
        val userInfo = service.getHCUserInfo()
        Axiom2DataManager.getInstance().setCacheKey(userInfo?.username)
        // The host counts as online when there is no device info or its maxUsers is not 0; for
        // example, maxUsers 0 marks it offline.
        Axiom2DataManager.getInstance().setHostOnline(hcDeviceInfo == null || hcDeviceInfo.maxUsers != 0)
        // Caches are cleared after the cache key and flags are set, so this screen starts with
        // empty caches.
        Axiom2DataManager.getInstance().clearCaches()
        findViewById<TitleBar>(R.id.title_bar).setTitle(hcDeviceInfo?.deviceName)
        // The second title button is added when the device is not known to be shared, which
        // includes a null device info, or when the app type is HC_PRO_APP.
        if (hcDeviceInfo?.isShared != true || service.getAppType() == Axiom2Service.HC_PRO_APP) {
            Platform.isDebugBuild()
            findViewById<TitleBar>(R.id.title_bar)
                    .addRightButton(service.getAxiom2MainTitleRightButton2Res(), TitleRightButton2ClickListener(this, service))
        }
        fragmentAdapter = MainFragmentAdapter(supportFragmentManager)
        view_pager.adapter = fragmentAdapter
        // With three pages and a limit of 3, no page of the pager is destroyed when the user
        // swipes away from it.
        view_pager.offscreenPageLimit = 3
        scroll_view.refreshableView?.viewTreeObserver?.addOnGlobalLayoutListener(ScrollLayoutListener(this))
        scroll_view.setScrollViewListener(ScrollViewListenerImpl(this))
        scroll_view.setLoadingLayoutCreator(LoadingLayoutCreatorImpl())
        // Refresh can only be pulled from the top.
        scroll_view.setMode(IPullToRefresh.Mode.PULL_FROM_START)
        // Each refresh callback runs a new UserPermissionInvoker with the scroll view and the
        // header.
        scroll_view.setOnRefreshListener { view, header -> UserPermissionInvoker(this).invoke(view, header) }
        view_pager.addOnPageChangeListener(PageChangeListener(this))

        iv_away_arm.setOnClickListener(this)
        iv_stay_arm.setOnClickListener(this)
        iv_all_disarm.setOnClickListener(this)
        iv_clear.setOnClickListener(this)

        rly_subsys_tab.setOnClickListener(this)
        rly_device_tab.setOnClickListener(this)
        rly_status_tab.setOnClickListener(this)
        // Highlights the subsystem tab to match the pager's initial item 0.
        setTab(0)

        iv_one_key_alarm.setOnClickListener(this)

        // Starts the first load with the refreshType chosen above.
        scroll_view.setRefreshing(true)
    }

    override fun onResume() {
        super.onResume()
        val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
        // The title is read again each time the screen returns to the front, so a rename made on
        // another screen shows up.
        val hcDeviceInfo = service.getHCDeviceInfo(deviceId)
        findViewById<TitleBar>(R.id.title_bar).setTitle(hcDeviceInfo?.deviceName)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Takes the refresh type from the "refresh_type_key" extra that start() puts in, falling
        // back to 22 when the intent or the extra is missing, then reloads.
        refreshType = intent?.getIntExtra("refresh_type_key", 22) ?: 22
        scroll_view.setRefreshing(true)
    }

    override fun onDestroy() {
        // Drops the pending auto-dismiss message and closes the dialog before the activity goes
        // away, so neither outlives its window.
        handler.removeCallbacksAndMessages(null)
        alertDialog?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /////////////////////////////////////事件监听///////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshAX2Event) {
        // Type 24 is a subsystem rename: count carries the subsystem id and message carries the
        // new name. The name is patched in the data manager cache, in the presenter's config and
        // status lists (through the dispatcher, which gets "" for a null name) and in subsysList,
        // then redrawn without a reload. Any other type becomes refreshType and starts a reload.
        if (event.type == 24) {
            val subsysId = event.count
            val name = event.message
            Axiom2DataManager.getInstance().subSysCacheInfos
                .find { it?.subsysId == subsysId }?.name = name
            val dispatcher = presenter.dispatcher
            dispatcher.setSubsysName(presenter.subsysConfigList,
                presenter.subsysStatusList, subsysId, name ?: "")
            presenter.subsysList.find { it.subsysId == subsysId }?.name = name
            presenter.view.showSubsysInfo(presenter.subsysList)

        } else {
            refreshType = event.type
            scroll_view.setRefreshing(true)
        }
    }

    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDevName(event: RefreshExtDevNameEvent) {
        
        // Here a device is matched on its type and id together.
        val existInfo = presenter.deviceList.find {
            it.typeEnum == event.type && it.id == event.id
        }
        existInfo?.name = event.name
        // Renaming an output module also renames the relay entry whose id equals the module's
        // outputId.
        if (event.type == ExtDevType.OutputModule) {
            existInfo?.let {
                presenter.relayList.find { it.id == existInfo.outputId }?.name = event.name
            }
        }
        // Redraws without a reload; when nothing matched, the list is redrawn unchanged.
        presenter.view.showDeviceList(presenter.deviceList)
    }

    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDetector(event: RefreshExtDevAllEvent) {
        // Only detector changes trigger a reload, and they use refresh type 4; other device types
        // are ignored.
        if (event.dataType == ExtDevType.Detector) {
            refreshType = 4
            scroll_view.setRefreshing(true)
        }
    }

    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshExtDevStatus(event: RefreshExtStatusEvent) {
        // the lists the status answer fills with each kind (GetAlarmHostStatusSubscriber)
        val updateList = when (event.devType) {
            ExtDevType.Detector -> presenter.detectorList
            ExtDevType.RemoteControl -> presenter.keypadList
            ExtDevType.Siren -> presenter.remoteControllerList
            ExtDevType.Repeater -> presenter.mCardReaderList
            ExtDevType.KeyPad -> presenter.sirenList
            ExtDevType.CardReader -> presenter.repeaterList
            else -> null
        }
        // event.level is compared with the device id. When the type is not mapped or no entry
        // matches, nothing is updated or redrawn.
        updateList?.find { it.id == event.level }?.let {
            it.updateDevStatus(event)
            presenter.view.showDeviceList(presenter.deviceList)
        }
    }

    /////////////////////////////////////实现类///////////////////////////////////////////////
    override fun showMessage(message: String) {
        (fragmentAdapter?.fragmentCache?.get(1) as? DeviceFragment)?.subsysText?.text = message
    }

    override fun hideLoading2() {
        iv_one_key_alarm.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_away_arm -> {
                // Each top-bar action first sets selectedSubsysId to -1, the same id that the
                // action sheet uses for all subsystems.
                presenter.selectedSubsysId = -1
                presenter.armSubsys(ArmWay.AWAY)
            }
            R.id.iv_stay_arm -> {
                presenter.selectedSubsysId = -1
                presenter.armSubsys(ArmWay.STAY)
            }
            R.id.iv_all_disarm -> {
                presenter.selectedSubsysId = -1
                presenter.disarmSubsys()
            }
            R.id.iv_clear -> {
                presenter.selectedSubsysId = -1
                presenter.clearAlarm()
            }

            R.id.rly_subsys_tab -> {
                // Tab highlight and pager page are both set, so the two stay in step when a tab is
                // tapped.
                setTab(0)
                view_pager.currentItem = 0
            }
            R.id.rly_device_tab -> {
                setTab(1)
                view_pager.currentItem = 1
            }
            R.id.rly_status_tab -> {
                setTab(2)
                view_pager.currentItem = 2
            }
            R.id.iv_one_key_alarm -> {
                // A second tap while the dialog is still showing does not open another one.
                if (oneKeyAlarmDialog?.dialog?.isShowing == true) {
                    return
                }
                val dialog = OneKeyAlarmDialog()
                oneKeyAlarmDialog = dialog
                // Registers this activity so onAlarmTimeout is called from the dialog.
                oneKeyAlarmDialog?.listener = this
                dialog.show(supportFragmentManager, "one_key_alarm")
            }
            else -> Unit
        }
    }

    /**
     * Lets the presenter ask for a reload of kind k.
     */
    override fun setPageState(k: Int) {
        refreshType = k
        scroll_view.setRefreshing(true)
    }

    override fun onItemClick(pos: Int) {
        // Rebuilds the seven filtered lists from the presenter's source lists for the chosen
        // filter id. -1 copies everything, -2 keeps devices whose subSysId is null or empty, and
        // any other id keeps devices whose subSysId contains it. For example, a device whose
        // subSysId holds 1 and 3 shows under filters 1 and 3 but not under -2.
        val subsysInfo = selectSubsysList[pos]
        presenter.remoteFilter = subsysInfo.subsysId
        // The lists are cleared before refilling, so picking a filter again does not duplicate
        // entries.
        presenter.zoneList.clear()
        presenter.alarmList.clear()
        presenter.keypadDeviceList.clear()
        presenter.eventList.clear()
        presenter.subSysDeviceList.clear()
        presenter.relayDeviceList.clear()
        presenter.mExpanderList.clear()

        when (presenter.remoteFilter) {
                -1 -> {
                    presenter.detectorList.forEach {
                        presenter.zoneList.add(it)
                    }
                    presenter.remoteControllerList.forEach {
                        presenter.alarmList.add(it)
                    }
                    presenter.sirenList.forEach {
                        presenter.keypadDeviceList.add(it)
                    }
                    presenter.repeaterList.forEach {
                        presenter.eventList.add(it)
                    }
                    presenter.keypadList.forEach {
                        presenter.subSysDeviceList.add(it)
                    }
                    presenter.mCardReaderList.forEach {
                        presenter.relayDeviceList.add(it)
                    }
                    presenter.outputModuleList.forEach {
                        presenter.mExpanderList.add(it)
                    }

                }
                -2 -> {
                    presenter.detectorList.forEach {
                        if (it.subSysId.isNullOrEmpty()) {
                            presenter.zoneList.add(it)
                        }
                    }
                    presenter.remoteControllerList.forEach {
                        if (it.subSysId.isNullOrEmpty()) {
                            presenter.alarmList.add(it)
                        }
                    }
                    presenter.sirenList.forEach {
                        if (it.subSysId.isNullOrEmpty()) {
                            presenter.keypadDeviceList.add(it)
                        }
                    }
                    presenter.repeaterList.forEach {
                        if (it.subSysId.isNullOrEmpty()) {
                            presenter.eventList.add(it)
                        }
                    }
                    presenter.keypadList.forEach {
                        if (it.subSysId.isNullOrEmpty()) {
                            presenter.subSysDeviceList.add(it)
                        }
                    }
                    presenter.mCardReaderList.forEach {
                        if (it.subSysId.isNullOrEmpty()) {
                            presenter.relayDeviceList.add(it)
                        }
                    }
                    presenter.outputModuleList.forEach {
                        if (it.subSysId.isNullOrEmpty()) {
                            presenter.mExpanderList.add(it)
                        }
                    }
                }
                else -> {
                    val subsysId = presenter.remoteFilter
                    presenter.detectorList.forEach {
                        if (it.subSysId?.contains(subsysId) == true) {
                            presenter.zoneList.add(it)
                        }
                    }

                    presenter.remoteControllerList.forEach {
                        if (it.subSysId?.contains(subsysId) == true) {
                            presenter.alarmList.add(it)
                        }
                    }

                    presenter.sirenList.forEach {
                        if (it.subSysId?.contains(subsysId) == true) {
                            presenter.keypadDeviceList.add(it)
                        }
                    }

                    presenter.repeaterList.forEach {
                        if (it.subSysId?.contains(subsysId) == true) {
                            presenter.eventList.add(it)
                        }
                    }
                    presenter.keypadList.forEach {
                        if (it.subSysId?.contains(subsysId) == true) {
                            presenter.subSysDeviceList.add(it)
                        }
                    }
                    presenter.mCardReaderList.forEach {
                        if (it.subSysId?.contains(subsysId) == true) {
                            presenter.relayDeviceList.add(it)
                        }
                    }
                    presenter.outputModuleList.forEach {
                        if (it.subSysId?.contains(subsysId) == true) {
                            presenter.mExpanderList.add(it)
                        }
                    }
                }
            }

        // Runs after the filtered lists are refilled and before showDeviceList, so the redraw
        // follows the new filter.
        presenter.refreshDeviceList()
        presenter.view.showDeviceList(presenter.deviceList)
        // The caption shows the chosen entry's name, or the formatted default built from the
        // filter id when the name is null.
        presenter.view.showMessage(subsysInfo.name
            ?: presenter.context.getString(R.string.subsystem_name_format, presenter.remoteFilter))
    }

    override fun showError(errorCode: Int, msg: String) {
        // Each error opens a new ArmProcessDialogFragment under the "arm_process" tag.
        ArmProcessDialogFragment.newInstance(errorCode, msg).show(supportFragmentManager, "arm_process")
    }

    override fun showStatus(status: AlarmHostStatusResp.HostStatus?, resp: CommuniStatusResp?, batteryResp: BatteryResp?) {
        // The tip appears only when the host reports ezvizNetwork "mobile" and it has not been
        // shown yet. Afterwards the flag is set and the notice is recorded through
        // Axiom2Util.addDeviceNetworkNotice.
        if (!mobileTipShown && status?.ezvizNetwork == "mobile") {
            AlertDialog.Builder(this)
                .setMessage(R.string.ax2_useflowtip)
                .setNegativeButton(R.string.i_know) { dialog, _ ->
                    dialog.dismiss()
                }

                .setPositiveButton(R.string.config_network) { dialog, _ ->
                    dialog.dismiss()
                    // The positive button opens AP-mode reconfiguration for this device, passing
                    // "" as the model when the device info is unknown.
                    val info = ARouter
                        .getInstance()
                        .navigation(Axiom2Service::class.java)
                        .getHCDeviceInfo(deviceId)
                    ARouter
                        .getInstance()
                        .navigation(Axiom2Service::class.java)
                        .openApModeScreenByReconfig(this, deviceId, info?.deviceModel ?: "")
                }
                .create()
                .show()
            mobileTipShown = true
            Axiom2Util.addDeviceNetworkNotice(this)
        }
        // The tip above is shown even when the status page is not cached; the rows below need the
        // fragment.
        val fragment = (fragmentAdapter?.fragmentCache?.get(2) as? StatusFragment) ?: return
        // The same three-state pattern is used for each row: a null value hides the row, and a
        // value shows the row with isSelected marking the abnormal state.
        status?.aCConnect?.let {
            if (it) {
                fragment.acPowerLayout?.visibility = View.VISIBLE
                fragment.chargeText?.setText(R.string.internet_normal)
                fragment.chargeText?.isSelected = false
            } else {
                fragment.acPowerLayout?.visibility = View.VISIBLE
                fragment.chargeText?.setText(R.string.internet_break)
                fragment.chargeText?.isSelected = true
            }
        } ?: run {
            fragment.acPowerLayout?.visibility = View.GONE
        }

        // A status that getInternetStatus cannot map hides the Ethernet row; any status other than
        // NORMAL is marked selected.
        InternetStatus.getInternetStatus(resp?.wired)?.let {
            fragment.ethNetworkLayout?.visibility = View.VISIBLE
            fragment.ethernetText?.setText(it.resId)
            fragment.ethernetText?.isSelected = it != InternetStatus.NORMAL
        } ?: run {
            fragment.ethNetworkLayout?.visibility = View.GONE
        }

        val wifi = InternetStatus.getInternetStatus(resp?.wifi)
        wifi?.let {
            fragment.wifiText?.setText(it.resId)
        }
        // A NORMAL Wi-Fi shows only the signal row with the icon for its level; an abnormal one
        // shows only the status row and sets the NONE icon; an unknown status hides both rows.
        when (wifi) {
            null -> {
                fragment.wifiLayout?.visibility = View.GONE
                fragment.wifiSignalLayout?.visibility = View.GONE
            }
            InternetStatus.NORMAL -> {
                fragment.wifiText?.isSelected = false
                fragment.wifiSignalText?.isSelected = false
                fragment.wifiSignalLayout?.visibility = View.VISIBLE
                fragment.wifiLayout?.visibility = View.GONE
                val level = WifiSignalLevel.fromLevel(resp?.wifiSignal)
                fragment.wifiSignalText?.setCompoundDrawablesWithIntrinsicBounds(level.resId, 0, 0, 0)
            }
            else -> {
                fragment.wifiText?.isSelected = true
                fragment.wifiSignalText?.isSelected = true
                fragment.wifiSignalLayout?.visibility = View.GONE
                fragment.wifiLayout?.visibility = View.VISIBLE
                fragment.wifiSignalText?.setCompoundDrawablesWithIntrinsicBounds(WifiSignalLevel.NONE.resId, 0, 0, 0)
            }
        }

        val mobileNetworkStatus = InternetStatus.getInternetStatus(resp?.mobile)
        mobileNetworkStatus?.let {
            fragment.mobileNetworkText?.setText(it.resId)
        }
        // Mobile network follows the same scheme as Wi-Fi, with LEVEL_0 as the icon for the
        // abnormal case.
        when (mobileNetworkStatus) {
            null -> {
                fragment.mobileSignalLayout?.visibility = View.GONE
                fragment.mobileLayout?.visibility = View.GONE
            }
            InternetStatus.NORMAL -> {
                fragment.mobileNetworkText?.isSelected = false
                fragment.mobileSignalText?.isSelected = false
                fragment.mobileSignalLayout?.visibility = View.VISIBLE
                fragment.mobileLayout?.visibility = View.GONE
                val level = MobileLevel.fromLevel(resp?.mobileSignal)
                fragment.mobileSignalText?.setCompoundDrawablesWithIntrinsicBounds(level.resId, 0, 0, 0)
            }
            else -> {
                fragment.mobileNetworkText?.isSelected = true
                fragment.mobileSignalText?.isSelected = true
                fragment.mobileSignalLayout?.visibility = View.GONE
                fragment.mobileLayout?.visibility = View.VISIBLE
                fragment.mobileSignalText?.setCompoundDrawablesWithIntrinsicBounds(MobileLevel.LEVEL_0.resId, 0, 0, 0)
            }
        }

        // The SIM row appears only when connectedSIM is non-empty.
        if (resp?.connectedSIM.isNullOrEmpty()) {
            fragment.simCardLayout?.visibility = View.GONE
        } else {
            fragment.simCardLayout?.visibility = View.VISIBLE
            fragment.simText?.text = resp?.connectedSIM
        }

        // Data usage is formatted by StringUtils.formatDataFlow and shown only when the flow value
        // is present.
        if (resp?.flow == null) {
            fragment.dataLayout?.visibility = View.GONE
        } else {
            fragment.dataLayout?.visibility = View.VISIBLE
            fragment.dataText?.text = StringUtils.formatDataFlow(fragment.activity, resp?.flow ?: 0.0f)
        }

        status?.tamperEvident?.let {
            if (it) {
                fragment.tamperLayout?.visibility = View.VISIBLE
                fragment.deviceBoxStatusText?.setText(R.string.pynronix_status_open)
                fragment.deviceBoxStatusText?.isSelected = true
            } else {
                fragment.tamperLayout?.visibility = View.VISIBLE
                fragment.deviceBoxStatusText?.setText(R.string.pynronix_status_close)
                fragment.deviceBoxStatusText?.isSelected = false
            }
        } ?: run {
            fragment.tamperLayout?.visibility = View.GONE
        }

        // The noise value is shown with a "dBM" suffix; for example, -90 is shown as "-90dBM".
        if (resp?.averageNoise != null) {
            fragment.noiseLayout?.visibility = View.VISIBLE
            fragment.noiseText?.text = "${resp.averageNoise}dBM"
        } else {
            fragment.noiseLayout?.visibility = View.GONE
        }

        // A normal battery shows its percent and the matching level icon, and is marked selected
        // at 20% or below (20 is selected, 21 is not). Any other non-null status shows the fault
        // text with no icon. A null status or a missing battery answer hides the row.
        batteryResp?.let {
            when (it.status) {
                null -> {
                    fragment.batteryLayout?.visibility = View.GONE
                }
                BatteryStatusEnum.normal -> {
                    fragment.batteryLayout?.visibility = View.VISIBLE
                    fragment.batteryText?.text = "${it.percent}%"
                    val level = BatteryLevelEnum.fromLevel(it.percent)
                    fragment.batteryText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, level.resId, 0)
                    fragment.batteryText?.isSelected = it.percent <= 20
                }
                else -> {
                    fragment.batteryLayout?.visibility = View.VISIBLE
                    fragment.batteryText?.setText(R.string.battert_fault_fault)
                    fragment.batteryText?.isSelected = true
                    fragment.batteryText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        } ?: run {
            fragment.batteryLayout?.visibility = View.GONE
        }
    }

    /**
     * Joins the distinct names with ", ", keeping at most 10. Duplicates are skipped before the
     * count is checked. Reaching an eleventh distinct name stops the loop and appends "...". For
     * example, 12 distinct names show the first 10 followed by "...", while exactly 10 names show
     * no "...".
     */
    override fun showDeviceNames(list: List<String>, z: Boolean) {
        val names = StringBuilder()
        var overflow = false
        var count = 0
        val shown = HashSet<String>()
        for (deviceName in list) {
            val maxDeviceNamesCount = 10
            // A name already shown is skipped.
            if (!shown.add(deviceName)) {
                continue
            }
            if (count == maxDeviceNamesCount) {
                overflow = true
                break
            }
            if (names.isNotEmpty()) {
                names.append(", ")
            }
            count++
            names.append(deviceName)
        }
        if (overflow) {
            names.append("...")
        }
        // When z is true, the message gets the continue-arm tip, and both buttons cancel the timer
        // and report the choice. Otherwise a single button labelled cancel reports false.
        if (z) {
            if (names.isNotEmpty()) {
                names.append("\r\n")
            }
            names.append(getString(R.string.continue_arm_tip))
            alertDialog = AlertDialog.Builder(this)
                .setMessage(names.toString())
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                    handler.removeCallbacksAndMessages(null)
                    presenter.confirmSysFault(true)
                }
                .setNegativeButton(R.string.hc_public_cancel) { _, _ ->
                    handler.removeCallbacksAndMessages(null)
                    presenter.confirmSysFault(false)
                }
                .setCancelable(false)
                .create()
        } else {
            alertDialog = AlertDialog.Builder(this)
                .setMessage(names.toString())
                .setPositiveButton(R.string.hc_public_cancel) { _, _ -> presenter.confirmSysFault(false) }
                .setCancelable(false)
                .create()
        }
        // Together with setCancelable(false), the dialog can only be closed by its buttons or by
        // the timer. When the timer closes it, confirmSysFault is not called.
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.show()
        // Any earlier pending dismissal is cleared so this dialog gets the full 60 seconds.
        handler.removeCallbacksAndMessages(null)
        val maxShowTime = 60 * 1000L
        handler.sendEmptyMessageDelayed(0, maxShowTime)
    }

    /**
     * Marks one of the three tabs as selected and bold. The subsystem action bar is visible only
     * on tab 0. For a pos other than 0, 1 or 2, only currentTab changes.
     */
    internal fun setTab(pos: Int) {
        currentTab = pos
        when (pos) {
            0 -> {
                rly_subsys.isSelected = true
                rly_device.isSelected = false
                rly_status.isSelected = false
                tv_subsys.isSelected = true
                tv_device.isSelected = false
                tv_status.isSelected = false

                // The three point views are hidden in every branch.
                point_subsys.visibility = View.GONE
                point_device.visibility = View.GONE
                point_status.visibility = View.GONE
                tv_subsys.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tv_device.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tv_status.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                ly_subsys_operate.visibility = View.VISIBLE
            }
            1 -> {
                rly_subsys.isSelected = false
                rly_device.isSelected = true
                rly_status.isSelected = false
                tv_subsys.isSelected = false
                tv_device.isSelected = true
                tv_status.isSelected = false
                point_subsys.visibility = View.GONE
                point_device.visibility = View.GONE
                point_status.visibility = View.GONE
                tv_subsys.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tv_device.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tv_status.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                ly_subsys_operate.visibility = View.GONE
            }
            2 -> {
                rly_subsys.isSelected = false
                rly_device.isSelected = false
                rly_status.isSelected = true
                tv_subsys.isSelected = false
                tv_device.isSelected = false
                tv_status.isSelected = true
                point_subsys.visibility = View.GONE
                point_status.visibility = View.GONE
                point_device.visibility = View.GONE
                tv_subsys.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tv_device.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tv_status.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                ly_subsys_operate.visibility = View.GONE
            }
        }
    }

    /**
     * The first call builds the adapter around the list it is given and attaches the footer. Later
     * calls only notify, so the adapter keeps using that first list object; later updates must
     * change that same list to be seen.
     */
    override fun showDeviceList(deviceList: List<DeviceInfo>) {
        val fragment = (fragmentAdapter?.fragmentCache?.get(1) as? DeviceFragment) ?: return
        if (fragment.deviceAdapter == null) {
            fragment.deviceAdapter = NewDeviceAdapter(deviceList, fragment)
            fragment.deviceList?.adapter = fragment.deviceAdapter
            fragment.deviceAdapter!!.addFooterView(fragment.footerView)
            fragment.enabled = true
            fragment.deviceAdapter!!.setOnItemClickListener(ShowDeviceItemClickListener(fragment))
        } else {
            fragment.deviceAdapter?.notifyDataSetChanged()
        }
        val remotePermission =
            Axiom2DataManager.getInstance().getRemotePermission(fragment.deviceId)
        // parameterConfig counts as true when there is no permission record, and as false when the
        // record's value is null. The footer is removed only in alarm-host mode without
        // parameterConfig. fragment.enabled records whether the footer is attached, so it is never
        // added or removed twice.
        val parameterConfig = if (remotePermission == null) true else remotePermission.parameterConfig ?: false
        if (fragment.isAlarmHostMode && !parameterConfig) {
            if (fragment.enabled) {
                fragment.deviceAdapter!!.removeFooterView(fragment.footerView)
                fragment.enabled = false
            }
        } else {
            if (!fragment.enabled) {
                fragment.deviceAdapter!!.addFooterView(fragment.footerView)
                fragment.enabled = true
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation and sets the next refresh type to 22.
     */
    override fun showLoading() {
        refreshType = 22
        scroll_view.onRefreshComplete()
    }

    override fun hideRefresh() {
        refreshType = 25
    }

    override fun onItemClick2(position: Int) {
        presenter.openDeviceDetail(position)
    }

    /**
     * An empty name is replaced by the formatted default built from the subsystem id. For
     * subsystems 1 and 2 the result is: all subsystems (-1), 1, 2, not related (-2).
     */
    override fun showSubsysInfo(subsysList: List<SubsysInfo>) {
        selectSubsysList.clear()
        subsysList.map {
            val name = if (it.name.isNullOrEmpty()) getString(R.string.subsystem_name_format, it.subsysId) else it.name
            SubsysActionItemInfo(it.subsysId, name!!)
        }.run {
            selectSubsysList.addAll(this)
            selectSubsysList.add(0, SubsysActionItemInfo(-1, getString(R.string.all_subsys)))
            selectSubsysList.add(SubsysActionItemInfo(-2, getString(R.string.device_not_relate_subsys)))
        }

        // The selection list above is rebuilt even when the subsystem page is not cached.
        val fragment = (fragmentAdapter?.fragmentCache?.get(0) as? SubsysFragment) ?: return
        if (fragment.adapter == null) {
            fragment.adapter = NewSubsysAdapter(subsysList)
            fragment.recyclerView?.adapter = fragment.adapter
            fragment.adapter?.setOnItemClickListener(SubsysItemClickListener(fragment))
            fragment.adapter?.addFooterView(fragment.footerView)
        } else {
            fragment.adapter?.notifyDataSetChanged()
        }
        // With fewer subsystems than cached infos, the add button is visible unless a permission
        // record exists without parameterConfig. With equal counts it is invisible. With more, it
        // is left unchanged. For example, 2 shown, 4 cached and no permission record makes it
        // visible.
        val size = subsysList.size
        if (size < Axiom2DataManager.getInstance().subSysCacheInfos.size) {
            val permission = Axiom2DataManager.getInstance().getRemotePermission(fragment.deviceId)
            if (permission?.parameterConfig != true) {
                if (permission != null) {
                    fragment.addButton?.visibility = View.INVISIBLE
                } else {
                    fragment.addButton?.visibility = View.VISIBLE
                }
            } else {
                fragment.addButton?.visibility = View.VISIBLE
            }
        } else if (size == Axiom2DataManager.getInstance().subSysCacheInfos.size) {
            fragment.addButton?.visibility = View.INVISIBLE
        }
    }

    /**
     * Sends a one-key alarm request built from a freshly constructed OneKeyAlarm through the
     * presenter; OneKeyAlarmSubscriber receives the answer.
     */
    override fun onAlarmTimeout() {
        presenter.view.showLoadingDefault()
        val request = OneKeyAlarmReq()
        request.oneKeyAlarm = OneKeyAlarmReq.OneKeyAlarm()
        presenter.subscribe2(Axiom2HttpUtil.oneKeyAlarm(presenter.mDeviceId, request), OneKeyAlarmSubscriber(presenter, presenter.view))
    }

    /////////////////////////////////////伴生对象///////////////////////////////////////////////
    companion object {
        /**
         * Launches with CLEAR_TOP and the refresh type under "refresh_type_key"; onNewIntent reads
         * that extra when a running instance receives the intent.
         */
        fun start(context: Context, refreshPage: Int) {
            val intent = Intent(context, Axiom2MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("refresh_type_key", refreshPage)
            }
            context.startActivity(intent)
        }
    }

}
