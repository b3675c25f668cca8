/*
 * Hosts the home camera list. It picks the child list fragment: one PAD fragment when
 * Constant.FLAG_ENABLED is set, otherwise card and line fragments that the user switches between,
 * with the choice kept in GlobalVariable.pageIndex. It also wires the title-bar buttons and an add
 * menu, and shows a one-line header banner above the list. Banner entries come from network
 * broadcasts, EventBus share events and onResume checks. Each entry carries a numeric level and is
 * pushed onto headerMsgStack; the entry at peek is what the banner shows and what a tap acts on.
 * Dialogs go through a queue and are shown one at a time, only while the fragment is visible and a
 * session is cached. The EventBus subscription, the device-loader listener and the network
 * receiver are registered in onViewCreated and released in onDestroyView, so those two must stay
 * paired.
 */
package com.hikvision.hikconnect.cameralist.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.RouterManager
import com.hikvision.hikconnect.cameralist.base.dialog.PushConfigDialog
import com.hikvision.hikconnect.cameralist.collection.line.page.CollectionLineChannelListActivity
import com.hikvision.hikconnect.cameralist.home.card.page.HomeCardChannelListFragment
import com.hikvision.hikconnect.cameralist.home.line.page.HomeLineChannelListFragment
import com.hikvision.hikconnect.cameralist.home.pad.page.PadHomeChannelListFragment
import com.hikvision.hikconnect.cameralist.playback.line.page.PlaybackLineChannelListActivity
import com.hikvision.hikconnect.cameralist.search.line.page.SearchLineChannelListActivity
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.others.NetWorkErrorActivity
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.data.variable.UserVariables
import com.hikvision.hikconnect.sdk.eventbus.ChangeMainTabEvent
import com.hikvision.hikconnect.sdk.eventbus.ChangeMsgTabEvent
import com.hikvision.hikconnect.sdk.eventbus.SystemMsgRefreshEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.share.ShareReceiveListActivity
import com.elvoro.iVMS.base.NetStatusUtil
import com.elvoro.iVMS.manager.favorite.FavoriteManager
import com.elvoro.iVMS.manager.interfaces.IFavoriteManager
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager
import com.elvoro.iVMS.ui.control.devices.ScanMethod
import com.elvoro.iVMS.ui.control.devices.ScanSelectorAdapter
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.loader.DeviceListListener
import com.ys.devicemgr.loader.DeviceListLoader
import com.ys.yslog.YsLog

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 首页，控制显示模式切换：PAD、卡片、列表
 */
class HomeChannelListFragment : BaseFragment(), DeviceListListener<DeviceInfoExt, CameraInfoExt> {

    /**
     * Keys for modeFragments; each name is also the tag used to find that mode's fragment in
     * childFragmentManager.
     */
    enum class HomeModeMenu {
        PAD, CARD, LINE
    }

    /**
     * Mode whose fragment is currently shown; it stays null until the first switchDisplayMode, so
     * that call hides nothing.
     */
    private var currentMode: HomeModeMenu? = null
    /**
     * Same view as title_left_two_btn and assigned only in the phone layout; on PAD it stays null
     * and switchDisplayMode's icon updates are skipped.
     */
    private var modeButton: ImageView? = null
    private var networkReceiver: BroadcastReceiver? = null
    private var menuPopup: PopupWindow? = null
    private var scanAdapter: ScanSelectorAdapter? = null
    private var headerMsg: com.hikvision.hikconnect.cameralist.home.HeaderMsgInfo? = null // 记录当前显示的头部提示

    var headerMsgStack = HeaderMsgStack() // 头部提示栈

    private var livePlayStarted: Boolean = false // 记录是否启动过最近浏览
    /**
     * Set by onLoadDevice; onResume offers the push-config guide only once this is true.
     */
    private var devicesLoaded: Boolean = false

    /**
     * Dialog last taken from dialogQueue; while it is showing, showNextDialog waits.
     */
    private var currentDialog: Dialog? = null // 当前显示的弹窗
    private var shareCountDialog: Dialog? = null
    private var pushConfigDialog: PushConfigDialog? = null // 显示推送配置引导对话框

    /**
     * Holds only the modes of the current layout (PAD, or CARD and LINE), so the !! lookup in
     * switchDisplayMode needs the chosen mode to match that layout.
     */
    private val modeFragments = HashMap<HomeModeMenu, Fragment>()
    /**
     * FIFO of waiting dialogs. Nothing here shows the next one when a dialog closes, so a queued
     * dialog waits for the next enqueueDialog or onResume.
     */
    private val dialogQueue = LinkedBlockingQueue<Dialog>()
    private val deviceListLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt> = DeviceManager.getListLoader()
    private var pushConfigEnabled = true // 是否显示推送消息配置

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.camera_list_home_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localInfo = LocalInfo.getInstance()
        localInfo.isNoticeEnabled = true
        // 注册EventBus
        EventBus.getDefault().register(this)
        deviceListLoader.registerListener(this)
        networkReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Every connectivity broadcast re-evaluates the level-5 network banner.
                refreshNetworkStatus()
            }
        }
        // 注册网络变化广播接收器
        activity?.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // 初始化显示模式
        if (Constant.FLAG_ENABLED) {
            // The PAD flavor gets one fragment; the phone flavor gets both, and switchDisplayMode
            // chooses between them.
            modeFragments[HomeModeMenu.PAD] = PadHomeChannelListFragment()
        } else {
            modeFragments[HomeModeMenu.CARD] = HomeCardChannelListFragment()
            modeFragments[HomeModeMenu.LINE] = HomeLineChannelListFragment()
        }
        // PAD puts search on left-two and playback on left-one, with no mode toggle. Phone puts
        // playback on left-one, the mode toggle on left-two and search on left-three.
        if (Constant.FLAG_ENABLED) {
            // ipad添加左边标题栏
            val leftTwoBtn = requireView().findViewById<ImageView>(R.id.title_left_two_btn)
            leftTwoBtn.visibility = View.VISIBLE
            leftTwoBtn.setBackgroundResource(R.drawable.home_search)
            leftTwoBtn.setOnClickListener {
                // Search needs at least one device; with an empty list only a toast appears.
                if (CameraListUtils.getDeviceList().isEmpty()) {
                    showToast(R.string.axiom_no_device)
                    return@setOnClickListener
                }
                YsLog.log(AppBtnEvent(100037))
                val intent = Intent(context, SearchLineChannelListActivity::class.java)
                startActivity(intent)
            }
            val leftOneBtn = requireView().findViewById<ImageView>(R.id.title_left_one_btn)
            leftOneBtn.visibility = View.VISIBLE
            leftOneBtn.setBackgroundResource(R.drawable.home_playback)
            leftOneBtn.setOnClickListener { openPlaybackList() }
        } else {
            // 录像回放
            val leftBtn = requireView().findViewById<ImageView>(R.id.title_left_one_btn)
            leftBtn.visibility = View.VISIBLE
            leftBtn.setBackgroundResource(R.drawable.home_playback)
            leftBtn.setOnClickListener { openPlaybackList() }
            // 切换展示模式
            modeButton = requireView().findViewById(R.id.title_left_two_btn)
            val leftTwoBtn = requireView().findViewById<ImageView>(R.id.title_left_two_btn)
            leftTwoBtn.visibility = View.VISIBLE
            leftTwoBtn.setBackgroundResource(R.drawable.home_card_mode)
            leftTwoBtn.setOnClickListener {
                // Page index 2 is card mode and 1 is list mode; null counts as card, so the
                // first tap selects list.
                val currentMode = GlobalVariable.pageIndex.get()
                if (currentMode == 1) {
                    // 切换到卡片展示
                    YsLog.log(AppBtnEvent(100013))
                    // saveModeAndSwitch stores the index first, because switchDisplayMode reads
                    // the mode back from pageIndex.
                    saveModeAndSwitch(2)
                } else {
                    // 切换到列表展示
                    YsLog.log(AppBtnEvent(100014))
                    saveModeAndSwitch(1)
                }
            }
            val rightBtn = requireView().findViewById<ImageView>(R.id.title_left_three_btn)
            rightBtn.visibility = View.VISIBLE
            rightBtn.setBackgroundResource(R.drawable.home_search)
            rightBtn.setOnClickListener {
                if (CameraListUtils.getDeviceList().isEmpty()) {
                    showToast(R.string.axiom_no_device)
                    return@setOnClickListener
                }
                YsLog.log(AppBtnEvent(100037))
                val intent = Intent(context, SearchLineChannelListActivity::class.java)
                startActivity(intent)
            }
        }
        // 显示添加按钮
        val rightBtn = requireView().findViewById<ImageView>(R.id.title_right_btn)
        rightBtn.visibility = View.VISIBLE
        rightBtn.setBackgroundResource(R.drawable.home_add)
        rightBtn.setOnClickListener {
            // 显示添加弹框
            YsLog.log(AppBtnEvent(100008))
            showMenuPopup(requireView().findViewById(R.id.title_right_btn))
        }
        requireView().findViewById<LinearLayout>(R.id.business_msg_layout).setOnClickListener {
            // Snapshot of the shown entry, so the when and the later level check see the same
            // entry even though clearHeaderMsg resets the field.
            val headerMsg = headerMsg
            when (headerMsg?.level) {
                0 -> { // 共享
                    val intent = Intent(activity!!, ShareReceiveListActivity::class.java)
                    intent.putExtra("deviceSharePushInnerFlag", true)
                    startActivity(intent)
                }
                1 -> { // 后台服务消息推送
                    CommonVariables.systemMsgEnable.set(true)
                    // The main-tab switch is posted at once; the message-tab and refresh events
                    // follow 500 ms later on the main looper.
                    EventBus.getDefault().post(ChangeMainTabEvent())
                    // 跳转到消息页面
                    Handler().postDelayed({
                        EventBus.getDefault().post(ChangeMsgTabEvent())
                        EventBus.getDefault().post(SystemMsgRefreshEvent())
                    }, 500)
                }
                2 -> { // 问卷调查
                    // 设置标记已经点击跳转过一次
                    UserVariables.surveyQuestion.set(true)
                    ARouter.getInstance().navigation(IHcCommonService::class.java).openCommonPageWithOptions(activity, CameraListUtils.getSurveyUrl(), false, null)
                }
                3 -> {
                    val id = GrayConfigType.QUESTION_SURVEY.get() as Int
                    // The query carries the gray-config id, the account user name and a fixed
                    // English language code.
                    val idStr = "id=$id"
                    val userNameStr = "user_name=${AccountManager.getOrCreateUserInfo().getUsername()}"
                    val headStr = "https://survey.example/news/frontend/inquir/index?"
                    val bodyStr = idStr + "&" + userNameStr + "&lang_code=en"
                    val url = headStr + bodyStr
                    ARouter.getInstance().navigation(IHcCommonService::class.java).openCommonPageWithOptions(activity, url, true, null)
                    // 设置标记已经点击跳转过一次
                    CommonVariables.questionSurvey.set(true)
                }
                4 -> {
                    // 开通消息通知
                    val intent = Intent()
                    // Opens this app's system details page; NEW_TASK lets it start outside the
                    // app's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", activity?.packageName, null)
                    startActivity(intent)
                }
                5 -> startActivity(Intent(context, NetWorkErrorActivity::class.java))
            }
            // 删除队列中的推送信息头部提示
            if (headerMsg?.level != 0) {
                clearHeaderMsg()
                updateHeaderMsgView()
            }
        }
        requireView().findViewById<ImageView>(R.id.business_close_iv).setOnClickListener {
            val headerMsg = headerMsg
            // Closing level 2 marks the survey as handled. Closing level 4 stores the time that
            // onResume compares against its seven-day window.
            if (headerMsg?.level == 2) {
                UserVariables.surveyQuestion.set(true)
            } else {
                if (headerMsg?.level == 4) {
                    CommonVariables.notifyCloseTimePoint.set(System.currentTimeMillis())
                }
            }
            clearHeaderMsg()
            updateHeaderMsgView()
        }
        // 初始化UI
        switchDisplayMode()
    }

    override fun onResume() {
        super.onResume()
        val localInfo = LocalInfo.getInstance()
        if (LocalInfo.isLoggedIn()) {
            val notifyManagerCompat = NotificationManagerCompat.from(context!!)
            if (!notifyManagerCompat.areNotificationsEnabled()) {
                // A stored 0 shows the banner at once. Otherwise it returns only after 7 × 24 × 60
                // × 60 × 1000 = 604,800,000 ms (seven days) since the close; closed six days ago →
                // dismissHeaderMsg(4).
                if (CommonVariables.notifyCloseTimePoint.get() == 0L) {
                    pushHeaderMsg(HeaderMsgInfo(getString(R.string.notify_close_hint), HeaderMsgInfo.Style.CLOSE)) // 推送消息提醒
                } else {
                    if (System.currentTimeMillis() - CommonVariables.notifyCloseTimePoint.get()!! > 7 * 24 * 60 * 60 * 1000) {
                        pushHeaderMsg(HeaderMsgInfo(getString(R.string.notify_close_hint), HeaderMsgInfo.Style.CLOSE))
                    } else {
                        dismissHeaderMsg(4)
                    }
                }
            } else {
                dismissHeaderMsg(4)
            }
        } else {
            // When logged out, the notification banner is always removed.
            dismissHeaderMsg(4)
        }

        // 显示是否有设备共享
        if (CommonVariables.shareDeviceDialogBlockFlag.get()!! > 0) {
            showShareCount(CommonVariables.shareDeviceDialogBlockFlag.get()!!)
        }

        // 是否进入最近浏览
        if (CommonVariables.recoveryRecentLive.get()!!) {
            val memoryChannelManager = MemoryChannelManager.getInstance()
            // The != false check treats a null manager or a null channel list like an empty one.
            // Only a non-empty list on phone continues; PAD always marks the restore done.
            if (memoryChannelManager?.getChannels()?.isEmpty() != false || Constant.FLAG_ENABLED) {
                livePlayStarted = true
            } else {
                val source = CommonVariables.homeSource.get()
                // A non-zero homeSource marks the restore done without opening live play.
                if (source != 0) {
                    livePlayStarted = true
                }
                // Example: flag true, channels present, phone, homeSource 0 and logged in → live
                // play opens, and livePlayStarted stops later resumes from reopening it. When
                // logged out nothing happens, and the check repeats on the next resume.
                if (!livePlayStarted) {
                    if (LocalInfo.isLoggedIn()) {
                        livePlayStarted = true
                        ARouter.getInstance().navigation(LivePlayService::class.java).openLivePlay(activity)
                    }
                }
            }
        } else {
            livePlayStarted = true
        }

        // 显示推送配置引导对话框
        // The push-config guide needs devices to exist, a completed load (onLoadDevice) and not
        // having been switched off by its own after-set callback.
        if (!CameraListUtils.getDeviceList().isEmpty() && devicesLoaded && pushConfigEnabled) {
            if (CommonVariables.pushConfiguration.get()!! && !Config.disablePushConfig) {
                // The guide dialog is built and queued once; later resumes only refresh its
                // battery state.
                if (pushConfigDialog == null) {
                    pushConfigDialog = PushConfigDialog(activity!!, (activity?.getSystemService(Context.POWER_SERVICE)) as PowerManager)
                    pushConfigDialog!!.afterSetClickListener = object : PushConfigDialog.AfterSetClickListener {
                        override fun onAfterSet() {
                            pushConfigEnabled = false
                        }
                    }
                    enqueueDialog(pushConfigDialog!!)
                } else {
                    pushConfigDialog!!.refreshBatteryState()
                }
            }
        }
        // With a cached session, queued dialogs get a chance to show; without one, the shown
        // banner is cleared instead.
        if (AccountManager.hasCachedSession()) {
            showNextDialog()
        } else {
            clearHeaderMsg()
        }
    }

    override fun onLoadDevice(deviceInfoExts: List<DeviceInfoExt>) {
        super.onLoadDevice(deviceInfoExts)
        // Only set to true, so it stays true for the fragment's lifetime after the first load.
        devicesLoaded = true
    }

    /**
     * 切换显示模式
     *
     * IPAD:
     *     展开列表
     * Phone:
     *     卡片模式
     *     列表模式
     */
    private fun switchDisplayMode() {
        val mode: HomeModeMenu = if (Constant.FLAG_ENABLED) {
            // IPAD 版本
            HomeModeMenu.PAD
        } else {
            // Phone 版本
            val pageIndex = GlobalVariable.pageIndex.get()
            // Any value other than 1, including null, selects CARD; the button then shows the list
            // icon as the target of the next tap.
            if (pageIndex == null || pageIndex != 1) {
                modeButton?.setBackgroundResource(R.drawable.home_list_mode)
                HomeModeMenu.CARD
            } else {
                modeButton?.setBackgroundResource(R.drawable.home_card_mode)
                HomeModeMenu.LINE
            }
        }
        // Finds the visible fragment by the tag it was added with.
        val currentFragment = if (currentMode != null) childFragmentManager.findFragmentByTag(currentMode!!.name) else null
        val transaction = childFragmentManager.beginTransaction()
        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }
        val fragment = childFragmentManager.findFragmentByTag(mode.name)
        // A mode's fragment is added once under its enum name; later switches only hide and show
        // it, so it keeps its state.
        if (fragment == null) {
            transaction.add(R.id.camera_list_layout, modeFragments[mode]!!, mode.name)
        } else {
            transaction.show(fragment)
        }
        this.currentMode = mode
        transaction.commit()
    }

    /**
     * 保存显示模式并切换
     */
    private fun saveModeAndSwitch(mode: Int) {
        GlobalVariable.pageIndex.set(mode)
        switchDisplayMode()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards the parent's hidden state to every child, including the mode fragment hidden by
        // switchDisplayMode.
        for (fragment in childFragmentManager.fragments) {
            fragment.onHiddenChanged(hidden)
        }
    }

    /**
     * 播放器浏览回放界面
     */
    internal fun openPlaybackList() {
        YsLog.log(AppBtnEvent(100007))
        // Playback needs at least one camera channel.
        if (CameraListUtils.getCameraList().isEmpty()) {
            showToast(R.string.no_camera_channel)
            // 无可用通道
            return
        }
        startActivity(PlaybackLineChannelListActivity.createIntent(context!!))
    }

    /**
     * 打开在线设备添加，仅局域网可用
     */
    private fun openAddDevice() {
        // Adding an online device goes ahead only on Wi-Fi; otherwise a not-on-LAN toast appears.
        if (NetStatusUtil.isWifiConnected()) {
            ARouter.getInstance().navigation(AddModuleNavigateService::class.java).openAddDeviceHome(activity!!)
            return
        }
        showToast(R.string.kIsNotLAN)
    }

    /**
     * 添加通道到收藏
     */
    private fun openCollection() {
        YsLog.log(AppBtnEvent(100015))
        if (CameraListUtils.getCameraList().isEmpty()) {
            showToast(getString(R.string.none_select_channel))
            return
        }
        val favoriteManager: IFavoriteManager = FavoriteManager.getInstance()
        // 32 or more favorites blocks the collection page; with 31 it still opens.
        if (favoriteManager.getFavorites().size >= 32) {
            showToast(R.string.kErrorFavoriteNumFull)
            return
        }
        if (!CameraListUtils.getCameraList().isEmpty()) {
            startActivity(CollectionLineChannelListActivity.createIntent(context!!))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the three registrations made in onViewCreated.
        activity?.unregisterReceiver(networkReceiver)
        deviceListLoader.unregisterListener(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * 显示弹出菜单
     *
     * @param anchor 弹框弹出的锚点 View
     */
    private fun showMenuPopup(anchor: View) {
        // The popup, its adapter and its item handler are built once and reused on later taps.
        if (menuPopup == null) {
            val drawable = ShapeDrawable(OvalShape())
            drawable.paint.color = resources.getColor(android.R.color.transparent)
            // This order fixes the positions handled below: 0 scan, 1 manual, 2 online device, 3
            // favorite, 4 share scan.
            val scanMethods = ArrayList<ScanMethod>()
            scanMethods.add(ScanMethod(getResString(R.string.kSweep), R.drawable.home_scan_qrcode))
            scanMethods.add(ScanMethod(getResString(R.string.kManuallyAdd), R.drawable.home_manual_adding))
            scanMethods.add(ScanMethod(getResString(R.string.kOnlineDevice), R.drawable.home_online_device))
            scanMethods.add(ScanMethod(getResString(R.string.add_favorite), R.drawable.home_add_favorites))
            scanMethods.add(ScanMethod(getResString(R.string.scan_add_share), R.drawable.home_scan_share))
            val methodList: List<ScanMethod> = scanMethods
            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupLayout = inflater.inflate(R.layout.main_menu_layout, null)
            val popListView = popupLayout.findViewById<ListView>(R.id.lv_scanlist)
            // 200 dp wide; focusable and outside-touchable, so a tap outside closes it.
            menuPopup = PopupWindow(popupLayout, Utils.dpToPx(context, 200f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
            menuPopup!!.contentView = popupLayout // 设置PopupWindow的View
            menuPopup!!.isFocusable = true // 设置PopupWindow可获得焦点
            menuPopup!!.isOutsideTouchable = true // 设置PopupWindow外部可触摸
            menuPopup!!.setBackgroundDrawable(drawable)
            // Every way the popup closes, including outside taps, goes through dismissMenuPopup,
            // so the window dimming is undone.
            menuPopup!!.setOnDismissListener { dismissMenuPopup() }
            scanAdapter = ScanSelectorAdapter(context, methodList)
            popListView.adapter = scanAdapter
            popListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                dismissMenuPopup()
                when (position) {
                    0 -> {
                        // 二维码扫描添加
                        YsLog.log(AppBtnEvent(100010))
                        // Each of the three add paths resets configNetworkFromMore to false before
                        // navigating.
                        CommonVariables.configNetworkFromMore.set(false)
                        ARouter.getInstance().build("/device/add/qrCodeCaptureActivity").navigation()
                    }
                    1 -> {
                        // 手动添加
                        YsLog.log(AppBtnEvent(100009))
                        CommonVariables.configNetworkFromMore.set(false)
                        ARouter.getInstance().navigation(AddModuleNavigateService::class.java).openDeviceSearchPage(activity!!)
                    }
                    2 -> {
                        // 在线设备
                        CommonVariables.configNetworkFromMore.set(false)
                        openAddDevice()
                    }
                    3 -> {
                        // 添加到收藏
                        YsLog.log(AppBtnEvent(100015))
                        openCollection()
                    }
                    4 -> {
                        // 扫描分享二维码
                        context?.run {
                            YsLog.log(AppBtnEvent(130005))
                            RouterManager.getShareReactService().gotoMyShare(this, getDeviceSerials())
                        }
                    }
                }
            }
        }
        val lp = activity?.window?.attributes
        // Dims the activity to 60% while the menu is open; dismissMenuPopup sets it back to 1.0.
        lp?.alpha = 0.6f // 设置背景透明度
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity?.window?.attributes = lp
        // An x offset of -100 dp shifts the 200 dp popup left by half its width from the anchor's
        // left edge.
        menuPopup?.showAsDropDown(anchor, -Utils.dpToPx(context, 100f), 0)
    }

    /**
     * 关闭弹出列表
     */
    /**
     * Serials of the cloud devices that are disabled (tenant devices switched off), joined with
     * commas: the share page lists them as devices that can't be shared.
     */
    private fun getDeviceSerials(): String {
        // The is check drops entries that are not DeviceInfoEx and smart-casts the rest for
        // isTenant and isEnable.
        return CameraListUtils.getCloudDeviceList()
            .filter { it is DeviceInfoEx && it.isTenant && !it.isEnable }
            .joinToString(",") { it.deviceSerial }
    }

    /**
     * Called both from the item click and from the dismiss listener; dismissing a popup that is
     * already closed does nothing.
     */
    private fun dismissMenuPopup() {
        val lp = activity?.window?.attributes
        lp?.alpha = 1.0f // 设置背景透明度
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity?.window?.attributes = lp
        menuPopup?.dismiss()
    }

    /**
     * 检测网络是否可用
     *
     */
    @SuppressLint("MissingPermission")
    private fun isNetworkAvailable(): Boolean {
        // A SecurityException counts as connected, so a missing permission never raises the
        // network banner; no active network counts as unavailable.
        return try {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            info?.isAvailable ?: false
        } catch (e: SecurityException) {
            e.printStackTrace()
            true
        }
    }

    /**
     * 检测网络状态
     */
    private fun refreshNetworkStatus() {
        // Level 5 is the network banner; tapping it opens NetWorkErrorActivity.
        if (isNetworkAvailable()) {
            dismissHeaderMsg(5)
        } else {
            pushHeaderMsg(HeaderMsgInfo(getString(R.string.cameralist_network_error_tv2), 5))
        }
    }

    /**
     * Removes every stack entry with the shown entry's level and hides the banner. It does not
     * bring up the next entry; callers do that with updateHeaderMsgView.
     */
    fun clearHeaderMsg() {
        headerMsg?.let {
            headerMsgStack.removeByLevel(it.level)
        }
        headerMsg = null
        requireView().findViewById<LinearLayout>(R.id.business_msg_layout).visibility = View.GONE
    }

    /**
     * Shows the stack's top entry. With an empty stack headerMsg becomes null, but the layout's
     * visibility is left as it was, so callers hide it first.
     */
    private fun updateHeaderMsgView() {
        val top = headerMsgStack.peek()
        headerMsg = top
        if (top != null) {
            requireView().findViewById<LinearLayout>(R.id.business_msg_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.business_msg_tv).text = top.text
            // CLOSE style swaps the arrow for the close button, so the close handler is the way
            // such an entry is removed.
            if (top.style == HeaderMsgInfo.Style.CLOSE) {
                requireView().findViewById<ImageView>(R.id.business_arrow_right_iv).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.business_close_iv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.business_arrow_right_iv).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.business_close_iv).visibility = View.GONE
            }
        }
    }

    private fun pushHeaderMsg(headerMsg: HeaderMsgInfo) {
        headerMsgStack.push(headerMsg)
        updateHeaderMsgView()
    }

    /**
     * 显示一下分享的设备通道数
     *
     * @param count 通道数
     */
    private fun showShareCount(count: Int) {
        // Away from the home page, the count is parked in shareDeviceDialogBlockFlag for onResume
        // to retry.
        if (GlobalVariable.lastDeviceSerial.get() != "HOME") {
            CommonVariables.shareDeviceDialogBlockFlag.set(count)
            return
        }
        // While a level-1 banner is shown the flag is left untouched, so the next onResume tries
        // again.
        if (headerMsg?.level == 1) {
            // 后台消息服务推送显示了 不显示
            return
        }
        // 如果对话框显示了不弹框
        if (shareCountDialog?.isShowing == true) {
            // -1 marks the count as handled, so onResume's check for a value above zero skips it.
            CommonVariables.shareDeviceDialogBlockFlag.set(-1)
            return
        }
        // The positive button only closes the dialog; the negative one opens the received-share
        // list.
        shareCountDialog = AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.share_head_hint, count))
                .setPositiveButton(R.string.look_after) { dialog, which ->
                    // Nothing to do
                }
                .setNegativeButton(R.string.share_go_share_page) { dialog, which ->
                    val intent = Intent(activity!!, ShareReceiveListActivity::class.java)
                    intent.putExtra("deviceSharePushInnerFlag", true)
                    startActivity(intent)
                }
                .create()
        // Example: showShareCount(3) on the home page with no dialog open → the dialog is queued,
        // the flag becomes -1, and onResume does not repeat it.
        enqueueDialog(shareCountDialog!!)
        // 弹框之后重置为需要不阻塞的状态
        CommonVariables.shareDeviceDialogBlockFlag.set(-1)
    }

    private fun enqueueDialog(dialog: Dialog) {
        dialogQueue.add(dialog)
        showNextDialog()
    }

    private fun showNextDialog() {
        // Only one queued dialog is shown at a time.
        if (currentDialog?.isShowing == true) return
        if (!isHidden && AccountManager.hasCachedSession()) {
            // poll returns null on an empty queue, which leaves currentDialog null.
            currentDialog = dialogQueue.poll()
            currentDialog?.show()
        }
    }

    private fun dismissHeaderMsg(level: Int) {
        // Hides the banner only if it shows this level. Stack entries of that level are removed
        // either way, and no other entry is brought up.
        if (headerMsg?.level == level) {
            requireView().findViewById<LinearLayout>(R.id.business_msg_layout).visibility = View.GONE
            headerMsg = null
        }
        headerMsgStack.removeByLevel(level)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateShareStatusEvent) {
        // 处理共享事件,顶部布局
        if (event.shareStatus > 0) {
            if (!CameraListUtils.getDeviceList().isEmpty()) {
                // 添加共享提示信息
                pushHeaderMsg(HeaderMsgInfo(resources.getString(R.string.share_head_hint, event.shareStatus), 0))
            } else if (event.enabled) {
                showShareCount(event.shareStatus)
            }
        } else {
            // A zero or negative status removes the share banner only when it is the top entry; a
            // level-0 entry below another entry stays.
            val headerMsg = headerMsgStack.peek()
            if (headerMsg?.level == 0) {
                requireView().findViewById<LinearLayout>(R.id.business_msg_layout).visibility = View.GONE
                headerMsgStack.remove(headerMsg)
                updateHeaderMsgView()
            }
        }
    }
}
