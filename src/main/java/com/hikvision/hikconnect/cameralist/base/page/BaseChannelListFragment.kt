/*
 * Shared base for channel-list fragments. It turns device-loader callbacks, event-bus events and
 * taps on devices, cameras, favorites and banners into navigation through ARouter services. It
 * also switches between the list, no-device, not-logged-in and load-failure layouts. Subclasses
 * supply the presenter and layout hooks, and isAttachedToView() decides whether an instance
 * registers with the loader and EventBus. Device loads pass through onLoadDevice,
 * onLoadDeviceError and onFinish; with Config.SAAS_ENABLED, tenant and ability data are fetched
 * and written back into shared device objects and CommonVariables flags. Two camera lists hold
 * selections: a default list read from the arguments and a checked list edited by selection calls
 * and refresh events.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.favorite.FavoriteSettingActivity
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.androidpn.EvbezaPushUtil
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.AcuSenceService
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService
import com.hikvision.hikconnect.sdk.arouter.FlowGroupArouterService
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.arouter.ThermometryArouterService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.localmgt.LocalMgtService
import com.hikvision.hikconnect.sdk.arouter.reactnative.EvbezaReactService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.cameralist.EntranceExtInfoHelper
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.DisableFlowGroupEvent
import com.hikvision.hikconnect.sdk.eventbus.DisableTempDeviceEvent
import com.hikvision.hikconnect.sdk.eventbus.ListRefreshIntervalEvent
import com.hikvision.hikconnect.sdk.eventbus.LogoutEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.SetRefreshingChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.TenantDeviceEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateCameraAdapterEvent
import com.hikvision.hikconnect.sdk.eventbus.device.DeviceUpdateEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.glide.GlideApp
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.log.timeconsuming.TimeConsumingEzLogTools
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.operation.biz.SaasOperationManager
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSAccountInfoRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCameraAbilityRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCountryAbilityRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCountryAbilityResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ArcCapabilityResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CamerasAbilityResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CompanyExt
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PeoplecountingGroupListResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CompanyInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.BitmapUtils
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.VoiceMessageUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog
import com.elvoro.iVMS.app.preference.DeviceManagerPreference
import com.elvoro.iVMS.base.constant.DeviceConstant
import com.elvoro.iVMS.entity.Favorite
import com.elvoro.iVMS.entity.FavoriteItem
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.MemoryChannel
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.loader.DeviceListListener
import com.ys.devicemgr.loader.DeviceListLoader
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.yslog.YsLog

import com.google.common.base.Optional
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Abstract base implementing the list view contract and the loader listener for DeviceInfoExt and
 * CameraInfoExt. isAttachedToView also gates the state logic in onResume, and
 * isCheckedCamerasLoaded controls whether default selections are copied into the checked list.
 */
abstract class BaseChannelListFragment : BaseFragment(),
    View.OnClickListener, BaseChannelListContract.View, DeviceListListener<DeviceInfoExt, CameraInfoExt> {

    /**
     * Login-button row, inflated only when isAttachedToView() is true. hideEmptyView reads it with
     * !!, so that method expects the attached case.
     */
    private var loginLayout: View? = null
    /**
     * Cameras taken from the fragment arguments. getSelectedCameras returns this list, and
     * restoreDefaultCheckedCameras copies it into the checked list. It is assigned in
     * onViewCreated, so reading it earlier throws Kotlin's lateinit error.
     */
    protected lateinit var mDefaultCheckCameraList: MutableList<ICameraInfo>
    /**
     * showNoData notifies this listener and passes the live checked list, not a copy. When it is
     * null, no one is told.
     */
    var checkCameraChangeListener: OnCheckCameraChangeListener? = null
    protected var livePlayService: LivePlayService? = null
    private var spacerView: TextView? = null
    /**
     * Working set of checked cameras. Entries are matched on cameraName2, version and cameraNo
     * together, and setSelectedCamera keeps at most one entry per such key. getCameraList exposes
     * this same mutable instance.
     */
    private lateinit var mCheckCameraList: MutableList<ICameraInfo>

    /**
     * Counters for loader callbacks, bumped in onLoadCameraStart, onLoadDevice and onLoadCamera.
     * Only loadDeviceCount is written to the log.
     */
    private var loadCameraStartCount = 0
    private var loadDeviceCount = 0
    private var loadCameraCount = 0
    /**
     * Lazily created map from view id to found view. getCachedView fills it, and clearViewCache
     * empties it when the view is destroyed, so views from an old layout are not handed out.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // 下拉刷新控制
    private var canRefresh = true

    // 重复点击控制
    private val throttleDelay = 150L
    /**
     * checkThrottle sets this to false for throttleDelay (150 ms) after it accepts a tap. Calls
     * made inside that window are refused.
     */
    private var clickAllowed = true

    protected val mDeviceEnableMap = HashMap<IDeviceInfo, Boolean>()

    /**
     * Process-wide loader from DeviceManager. This fragment registers as its listener, and
     * onDeviceDelete asks it to reload the cameras of one serial.
     */
    private val deviceListLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt> = DeviceManager.getListLoader()

    abstract fun initPresenter()

    abstract fun hideLoginButton(loginLayout: View?)

    abstract fun showLoginButton(loginLayout: View?)

    abstract fun initViews()

    /**
     * Returns whether this instance is bound to a visible list. It also gates reportRenderTime and
     * all layout decisions in onResume.
     */
    abstract fun isAttachedToView(): Boolean

    /**
     * When it returns false, restoreDefaultCheckedCameras replays the argument cameras into the
     * checked list.
     */
    abstract fun isCheckedCamerasLoaded(): Boolean

    abstract val presenter: BaseChannelListContract.Presenter

    /**
     * Search text is ignored at this level. Because it is an override, subclasses may override it
     * again.
     */
    override fun onSearchText(content: String) {

    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDeviceSwitch(info: IDeviceInfo) {

    }

    /**
     * Receives the checked cameras from showNoData, which is the only caller in this class.
     */
    interface OnCheckCameraChangeListener {
        fun onCheckCameraChanged(cameras: List<ICameraInfo>)
    }

    /**
     * Cached views are cleared before anything else, so no view from the destroyed layout is
     * returned later.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        if (isAttachedToView()) {
            deviceListLoader.unregisterListener(this)
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the fragment bound to a visible list subscribes to events and device-loader
        // callbacks. onDestroyView unregisters under the same condition, so the two must stay paired.
        if (isAttachedToView()) {
            // Starts the main render timer. reportRenderTime stops it once the main queue goes
            // idle after onResume.
            TimeConsumingEzLogTools.startTiming(TimeConsumingEzLogTools.Category.MAIN.value)
            EventBus.getDefault().register(this)
            deviceListLoader.registerListener(this)
        }

        // The play helpers below dereference this service with !!, so they depend on this lookup
        // returning an instance.
        livePlayService =
            ARouter.getInstance().navigation(LivePlayService::class.java)

        // Both selection lists are recreated on every view creation, so earlier selections are
        // dropped before the arguments are read again.
        mCheckCameraList = ArrayList()
        mDefaultCheckCameraList = ArrayList()

        // Selections arrive as a parcelable list of SimpleDeviceCameraPair under the extra key
        // below. They are converted to camera info objects and replace the default list. A missing
        // key leaves the list empty.
        if (arguments != null) {
            val selectedList = arguments!!.getParcelableArrayList<SimpleDeviceCameraPair>("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST")
            if (selectedList != null) {
                val cameras = CameraListUtils.toCameraInfoList(selectedList)
                mDefaultCheckCameraList.clear()
                mDefaultCheckCameraList.addAll(cameras)
            }
        }
        // Must run after the default list is filled, because it copies those cameras into the
        // checked list.
        restoreDefaultCheckedCameras()
        // Transparent spacer, 10 dp tall and as wide as its parent. It is built with
        // AbsListView.LayoutParams, the parameter type list children need.
        spacerView = TextView(context)
        val spacerParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        spacerParams.height = Utils.dpToPx(activity!! as Context, 10f)
        spacerView!!.setBackgroundColor(Color.TRANSPARENT)
        spacerView!!.layoutParams = spacerParams

        if (isAttachedToView()) {
            initPullListView()
            // The row's own login_tv gets this fragment as its click listener. The padding is 80
            // pixels, not dp.
            loginLayout = activity!!.layoutInflater
                .inflate(R.layout.camera_list_login_btn, null)
            loginLayout?.findViewById<View>(R.id.login_tv)?.setOnClickListener(this)
            loginLayout?.visibility = View.VISIBLE
            loginLayout?.setPadding(0, 80, 0, 80)
        }
        // Each of these ids must exist in the fragment layout; otherwise getCachedView returns
        // null and the !! throws.
        getCachedView(R.id.add_device_iv)!!.setOnClickListener(this)
        getCachedView(R.id.login_tv)!!.setOnClickListener(this)
        getCachedView(R.id.retry_btn)!!.setOnClickListener(this)
        getCachedView(R.id.refresh_layout)!!.setOnClickListener(this)
        getCachedView(R.id.guest_login_help)!!.setOnClickListener(this)
        getCachedView(R.id.guest_login_btn)!!.setOnClickListener(this)
        // Runs last, after the lists, listeners and pull view are in place, so subclasses can rely
        // on them.
        initViews()
    }

    /**
     * Reports false when there is no pull view, so callers treat a missing view as not refreshing.
     */
    private val isPullRefreshing: Boolean
        get() = if (getPullToRefresh() != null) {
            getPullToRefresh()!!.isRefreshing()
        } else false

    /**
     * Stops the refresh animation and resets the mode to BOTH, undoing the PULL_FROM_END mode that
     * onLoadDevice sets.
     */
    override fun onRefreshEnd() {
        getPullToRefresh()?.onRefreshComplete()
        getPullToRefresh()?.setMode(IPullToRefresh.Mode.BOTH)
    }

    /**
     * With no cloud devices, the layout shown depends on login state and the method stops there.
     * Otherwise, while CommonVariables.showOfficialUserDialog is true, a logged-in user with
     * accountType 3 and at least one local device is sent to the local management page with
     * argument -1. The flag is then cleared, so later calls skip that step.
     */
    override fun showEmptyView() {
        showLoading()
        onRefreshEnd()
        // Footer loading is switched off here. onLoadDeviceError switches it back on when cloud
        // devices exist.
        getPullToRefresh()?.setFooterRefreshEnabled(false)

        if (CameraListUtils.getCloudDeviceList().isEmpty()) {
            if (LocalInfo.isLoggedIn()) {
                showNoDeviceLoginState()
            } else {
                showNotLoginState()
            }
            return
        }
        // 自动增加局域网设备时提示官方用户
        val showOfficialUserDialog = CommonVariables.showOfficialUserDialog.get()!!
        LogUtil.d(TAG, "showOfficialUserDialog:$showOfficialUserDialog")
        if (showOfficialUserDialog) {
            if (LocalInfo.isLoggedIn()) {
                if (CameraListUtils.getLocalDeviceList().isNotEmpty()) {
                    if (GlobalVariableByUser.accountType.get() == 3) {
                        val localMgtService = ARouter.getInstance().navigation(LocalMgtService::class.java)
                        localMgtService.openLocalMgtPage(context as AppCompatActivity, -1)
                        CommonVariables.showOfficialUserDialog.set(false)
                        return
                    }
                }
            }
        }
        val showOfficialUserDialogAgain = CommonVariables.showOfficialUserDialog.get()!!
        LogUtil.d(TAG, "showOfficialUserDialog:$showOfficialUserDialogAgain")
        if (showOfficialUserDialogAgain) {
            if (LocalInfo.isLoggedIn()) {
                if (CameraListUtils.getLocalDeviceList().isNotEmpty()) {
                    if (GlobalVariableByUser.accountType.get() == 3) {
                        val localMgtService = ARouter.getInstance().navigation(LocalMgtService::class.java)
                        localMgtService.openLocalMgtPage(context as AppCompatActivity, -1)
                        CommonVariables.showOfficialUserDialog.set(false)
                    }
                }
            }
        }
    }

    /**
     * Ends any running refresh first, which also restores BOTH mode, then shows only the list
     * container and starts the refresh animation again. Does nothing when there is no pull view.
     */
    private fun showLoadingState() {
        if (getPullToRefresh() != null) {
            onRefreshEnd()
            hideLoginButton(loginLayout)
            getCachedView(R.id.no_device_login_layout)!!.visibility = View.GONE
            getCachedView(R.id.get_device_fail_layout)!!.visibility = View.GONE
            getCachedView(R.id.no_device_notlogin_layout)!!.visibility = View.GONE
            getCameraListLayout()!!.visibility = View.VISIBLE
            getPullToRefresh()!!.setRefreshing(true)
        }
    }

    /**
     * Shows the logged-in, no-devices layout and hides the list, the other empty states and the
     * login row.
     */
    private fun showNoDeviceLoginState() {
        if (getPullToRefresh() != null) {
            getCameraListLayout()!!.visibility = View.GONE
            getCachedView(R.id.no_device_notlogin_layout)!!.visibility = View.GONE
            getCachedView(R.id.get_device_fail_layout)!!.visibility = View.GONE
            getCachedView(R.id.no_device_login_layout)!!.visibility = View.VISIBLE

            hideLoginButton(loginLayout)
        }
    }

    /**
     * Shows the not-logged-in layout and rebinds login_tv. The guest-mode block is visible only
     * when LoginStateHelper reports state 4.
     */
    private fun showNotLoginState() {
        if (getPullToRefresh() != null) {
            getCachedView(R.id.login_tv)!!.setOnClickListener(this)
            getCameraListLayout()!!.visibility = View.GONE
            getCachedView(R.id.no_device_login_layout)!!.visibility = View.GONE
            getCachedView(R.id.get_device_fail_layout)!!.visibility = View.GONE
            getCachedView(R.id.no_device_notlogin_layout)!!.visibility = View.VISIBLE
            hideLoginButton(loginLayout)

            if (LoginStateHelper.getLoginState() != 4) {
                getCachedView(R.id.guest_mode_layout)!!.visibility = View.GONE
            } else {
                getCachedView(R.id.guest_mode_layout)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the list together with the login row and hides every empty layout.
     */
    override fun hideEmptyView() {
        if (getPullToRefresh() != null) {
            getCameraListLayout()!!.visibility = View.VISIBLE
            getCachedView(R.id.no_device_login_layout)!!.visibility = View.GONE
            getCachedView(R.id.get_device_fail_layout)!!.visibility = View.GONE
            getCachedView(R.id.no_device_notlogin_layout)!!.visibility = View.GONE
            loginLayout!!.visibility = View.VISIBLE
            // Footer loading is disabled only when the pull view is idle (RESET). In any other
            // state the footer setting is left as it is.
            if (getPullToRefresh()!!.state == IPullToRefresh.State.RESET) {
                getPullToRefresh()!!.setFooterRefreshEnabled(false)
            }
            showLoginButton(loginLayout)
        }
    }

    /**
     * Keeps only the favorite's visible items whose device and channel still resolve. Type 1 items
     * are looked up in the cloud lists by cameraId and streamType. Other items are looked up
     * through LocalDeviceManager by deviceId, channelNo and streamType. If nothing survives, the
     * favorite settings page opens instead of playback.
     */
    override fun onFavoriteAdded(favorite: Favorite) {
        val items = favorite.visibleItems
        val safe = items
            .filter {
                if (it.type == 1) { // 云设备
                    val device = CameraListUtils.getDeviceInfoExt(it.cameraId)?.deviceInfoEx
                    val channel = CameraListUtils.findCamera(it.cameraId, it.streamType)?.cameraInfoEx
                    return@filter device != null && channel != null
                } else { // 局域网设备
                    val device = LocalDeviceManager.getInstance().getDevice(it.deviceId)
                    val channel = device?.findChannel(it.channelNo, it.streamType)
                    return@filter device != null && channel != null
                }
            }

        val enabledItems = ArrayList<FavoriteItem>()
        val disabledItems = ArrayList<FavoriteItem>()
        if (safe.isEmpty()) {
            onFavoriteRemoved(favorite)
            return
        }
        var hasDisabled = false
        // Splits the survivors. Cloud items are sorted by their device's isEnable flag, and
        // non-cloud items always count as enabled. Example: [cloud enabled, cloud disabled, local]
        // gives enabled [cloud enabled, local] and disabled [cloud disabled].
        for (item in safe) {
            if (item.type == 1) {
                val device = CameraListUtils.getDeviceInfoExt(item.cameraId)
                if (device.isNotNull()) {
                    if (device!!.deviceInfoEx.isEnable) {
                        enabledItems.add(item)
                        continue
                    }
                    disabledItems.add(item)
                    hasDisabled = true
                }
                continue
            }
            enabledItems.add(item)
        }
        // When any item is disabled there are two cases. If all are disabled, a notice is shown
        // and nothing plays. If only some are, the disabled camera names are listed, and the
        // enabled items play only when the user picks ignore. Null or empty names are left out of
        // that list.
        if (hasDisabled) {
            if (enabledItems.size == 0) { // 全禁用
                AlertDialog.Builder(context)
                    .setMessage(R.string.all_channels_disabled_tips)
                    .setPositiveButton(R.string.i_know) { dialog, _ -> dialog.dismiss() }
                    .show()
                return
            }
            // 部分禁用
            val disabledNames = ArrayList<String>()
            for (item in disabledItems) {
                val cameraInfoEx = CameraListUtils.findCamera(item.cameraId, item.streamType)?.cameraInfoEx
                if (cameraInfoEx.isNotNull()) {
                    if (!cameraInfoEx?.cameraName.isNullOrEmpty()) {
                        disabledNames.add(cameraInfoEx!!.cameraName)
                    }
                }
            }

            // In this dialog cancel is the negative button and ignore is the positive button that
            // starts playback.
            AlertDialog.Builder(context)
                .setMessage(getString(R.string.partial_channels_disabled_tips, disabledNames.joinToString(",")))
                .setNegativeButton(R.string.kCancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.flow_c_ignore) { _, _ ->
                    playFavoriteChannels(enabledItems)
                }
                .show()
            return
        }
        // 全启用
        playFavoriteChannels(enabledItems)
    }

    /**
     * Logs the tap and opens FavoriteSettingActivity with this favorite's id. onFavoriteAdded also
     * lands here when none of the favorite's items resolve.
     */
    override fun onFavoriteRemoved(favorite: Favorite) {
        YsLog.log(AppBtnEvent(100017))
        val intent = Intent(activity!! as Context, FavoriteSettingActivity::class.java)
        intent.putExtra("favorite_id", favorite.id)
        startActivity(intent)
    }

    /**
     * Plays the recently viewed channels from MemoryChannelManager after CameraListUtils filters
     * them. It uses the same enabled/disabled split and dialogs as onFavoriteAdded.
     */
    override fun onRefresh() { // 最近查看
        val channels = MemoryChannelManager.getInstance().channels
        val recentChannels = CameraListUtils.filterMemoryChannels(channels)
        val enabledChannels = ArrayList<MemoryChannel>()
        val disabledChannels = ArrayList<MemoryChannel>()
        var hasDisabled = false
        // Cloud entries (type 1) use channel.name as the device key, are split by isEnable, and
        // are skipped when their device is not found. Other entries use channel.fileSize as the
        // local device id, are kept only if that device exists, and never count as disabled.
        for (channel in recentChannels) {
            if (channel.type == 1) { // 云
                val device = CameraListUtils.getDeviceInfoExt(channel.name)
                if (device.isNotNull()) {
                    if (device!!.deviceInfoEx.isEnable) {
                        enabledChannels.add(channel)
                        continue
                    }
                    disabledChannels.add(channel)
                    hasDisabled = true
                }
                continue
            }
            // 局域网
            if (LocalDeviceManager.getInstance().getDevice(channel.fileSize).isNotNull()) {
                enabledChannels.add(channel)
            }
        }
        if (hasDisabled) {
            if (enabledChannels.size == 0) { // 全禁用
                AlertDialog.Builder(context)
                        .setMessage(R.string.all_channels_disabled_tips)
                        .setPositiveButton(R.string.i_know) { dialog, _ -> dialog.dismiss() }
                        .show()
                return
            }
            // 部分禁用
            val disabledNames = ArrayList<String>()
            // Disabled names are looked up with channel.name as the serial and channel.windowIndex
            // as the second findCamera argument.
            for (channel in disabledChannels) {
                val cameraInfoEx = CameraListUtils.findCamera(channel.name, channel.windowIndex)?.cameraInfoEx
                if (cameraInfoEx.isNotNull()) {
                    if (!cameraInfoEx?.cameraName.isNullOrEmpty()) {
                        disabledNames.add(cameraInfoEx!!.cameraName)
                    }
                }
            }

            // Unlike onFavoriteAdded, ignore sits on the negative button and cancel on the
            // positive one. Either way, playback starts from the ignore button.
            AlertDialog.Builder(context)
                    .setMessage(getString(R.string.partial_channels_disabled_tips, disabledNames.joinToString(",")))
                    .setNegativeButton(R.string.flow_c_ignore) { _, _ ->
                        playMemoryChannels(enabledChannels)
                    }
                    .setPositiveButton(R.string.kCancel) { dialog, _ -> dialog.dismiss() }
                    .show()
            return
        }
        playMemoryChannels(enabledChannels)
    }

    /**
     * Converts the items to device/camera pairs and opens multi-channel live view. A tap inside
     * the throttle window still converts the items but opens nothing.
     */
    private fun playFavoriteChannels(favorites: List<FavoriteItem>) {
        val pairs = CameraListUtils.favoriteItemsToPairs(favorites)
        if (checkThrottle()) {
            livePlayService!!.openMultiLivePlay(activity, pairs, false)
        }
    }

    /**
     * Same flow as playFavoriteChannels, but for memory channels.
     */
    private fun playMemoryChannels(channels: List<MemoryChannel>) {
        val pairs = CameraListUtils.memoryChannelsToPairs(channels)
        if (checkThrottle()) {
            livePlayService!!.openMultiLivePlay(activity, pairs, false)
        }
    }

    /**
     * Returns false, after showing a notice, only for a DeviceInfoEx that is a tenant device and
     * not enabled. Every other device, including types other than DeviceInfoEx, counts as enabled.
     */
    private fun isDeviceEnable(device: IDeviceInfo): Boolean {
        if (device is DeviceInfoEx && device.isTenant && !device.isEnable) {
            AlertDialog.Builder(context)
                    .setMessage(R.string.tmt_device_disable)
                    .setPositiveButton(R.string.i_know) { dialog, _ -> dialog.dismiss() }
                    .show()
            return false
        }
        return true
    }

    /**
     * Shows the same device-disabled notice used by isDeviceEnable and takes no other action.
     */
    override fun onAddClick() {
        AlertDialog.Builder(context)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButton(R.string.i_know) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * Long press routes by device kind in this order: Evbeza, local device, Axiom 2, other Axiom,
     * subscribed, everything else. The order matters because a device can match more than one
     * check.
     */
    override fun onDeviceLongClick(device: IDeviceInfo) {

        // Reads activity once, so every check and cast below uses the same non-null instance.
        val activity = activity
        if (activity != null) {
            if (!isDeviceEnable(device)) { //设备禁止后，不能处理任何功能
                return
            }
            YsLog.log(AppBtnEvent(100020))
            // EVBEZA devices open the React settings page. If the service lookup returns null,
            // nothing happens.
            if (device.deviceModel == DeviceModel.EVBEZA) {
                val service =
                    ARouter.getInstance().navigation(EvbezaReactService::class.java)
                service?.gotoEvbezaSettingPage(activity as Context, device.deviceSerial)
            } else if (device is LocalDevice) {
                // Stores the IP/domain registration mode before opening the device info page for a
                // local device.
                DeviceManagerPreference.getInstance().setLastRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.modeValue)
                ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                    .openDeviceInfoPage(activity, device)
            } else if (DeviceModelGroup.AXIOM.isAxiom2Model(device.deviceModel)) {
                openAlarmHostPage(2, device)
            } else if (DeviceModelGroup.AXIOM.isBelong(device.deviceModel)) {
                // For AXIOM models other than AXIOM2, a device that is both ready and upgradable
                // goes to closeAlarmHostForDevice. Any other state goes to resetAlarmHost with the
                // serial.
                if (device.isReady && device.isUpgradable) {
                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                        .closeAlarmHostForDevice(activity as Context, device)
                } else {
                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                        .resetAlarmHost(activity as Context, device.deviceSerial)
                }
            } else if (device.isSubscribed) {
                ARouter.getInstance().navigation(DeviceSettingService::class.java).openDeviceDetail(
                    activity as Context, device.deviceSerial
                )
            } else {
                ARouter.getInstance().navigation(DeviceSettingService::class.java)?.openDeviceSettingUrl(
                    device.deviceSerial
                )
            }
        }
    }

    /**
     * Opens the user verification page with the device serial and alias. A null service lookup
     * does nothing.
     */
    override fun onDeviceShare(device: IDeviceInfo) {
        val reactService = ARouter.getInstance().navigation(
            EvbezaReactService::class.java
        )
        reactService?.gotoVerifyUserPage(
            activity as Context,
            device.deviceSerial,
            device.alias
        )
    }

    /**
     * Requires isUpgradable and an enabled device, and then a normal login; without one, a toast
     * is shown. AXIOM2 models open the alarm host page with type 1. Other AXIOM models open or
     * start the alarm host depending on isReady. Everything else stores the serial with
     * LocalInfo.setDate before opening by device id.
     */
    override fun onDeviceDetail(device: IDeviceInfo) {
        if (!device.isUpgradable) {
            return
        }
        if (!isDeviceEnable(device)) { //设备禁止后，不能处理任何功能
            return
        }
        if (LoginStateHelper.isNormalLogin()) {
            if (DeviceModelGroup.AXIOM.isAxiom2Model(device.deviceModel)) {
                openAlarmHostPage(1, device)
            } else if (DeviceModelGroup.AXIOM.isBelong(device.deviceModel)) {
                if (device.isReady) {
                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                        .openAlarmHostForDevice(activity as Context?, device)
                } else {
                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                        .startAlarmHostServiceForDevice(activity as Context?, device)
                }
            } else {
                LocalInfo.getInstance().setDate(device.deviceSerial)
                ARouter.getInstance().navigation(AlarmHostService::class.java)
                    .openAlarmHostByDeviceId(activity as Context?, device.deviceSerial)
            }
        } else {
            Utils.showShortToast(context, context!!.resources.getString(R.string.defence_hint_terminal))
        }
    }

    /**
     * Only upgradable devices continue. Type 6 here, and type 7 in onDeviceRemove, are passed
     * unchanged to showAlarmHostFragment.
     */
    override fun onDeviceUpgrade(device: IDeviceInfo) {
        if (!device.isUpgradable) {
            return
        }
        openAlarmHostPage(6, device)
    }

    override fun onDeviceRemove(device: IDeviceInfo) {
        if (!device.isUpgradable) {
            return
        }
        openAlarmHostPage(7, device)
    }

    /**
     * Shared path for alarm host dialogs. It stops on a disabled tenant device; otherwise it shows
     * the fragment in the child fragment manager with the serial, type and device flags. The
     * device must be a DeviceInfoEx, because deviceSupport is read through a cast.
     */
    private fun openAlarmHostPage(type: Int, device: IDeviceInfo) {
        if (!isDeviceEnable(device)) { //设备禁止后，不能处理任何功能
            return
        }
        ARouter.getInstance().navigation(AlarmHostService::class.java).showAlarmHostFragment(
            childFragmentManager,
            device.deviceSerial, type, device.isSubscribed, device.isUpgradable,
            (device as DeviceInfoEx).deviceSupport.supportLightWeightProtocol
        )
    }

    /**
     * Asks for confirmation, then opens a door lock while a waiting dialog shows. Devices with
     * supportIsapi == 1 use the ISAPI door control, and all others use the intercom unlock call.
     * Both paths dismiss the waiting dialog and show a success or failure toast.
     */
    override fun onCameraItemClick(lockIndex: Int, deviceInfoEx: DeviceInfoEx, cameraInfoEx: CameraInfoEx) {
        AlertDialog.Builder(context)
                .setMessage(R.string.execute_open_door)
                .setNegativeButton(R.string.login_cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.hc_public_certain) { dialog, _ ->
                    dialog?.dismiss()
                    showWaitingDialog()

                    if (deviceInfoEx.deviceSupport.supportIsapi == 1) { // ISAPI
                        // ISAPI door numbers are lockIndex + 1, while the SDK unlock below
                        // receives lockIndex unchanged. Example: lockIndex 0 sends door 1 over
                        // ISAPI but lock 0 over the SDK.
                        val remote = DeviceOptionRepository.controlDoor(
                            deviceInfoEx.deviceSerial,
                            lockIndex + 1,
                            cameraInfoEx.channelNo,
                            "open"
                        )

                        remote.asyncGet(object : AsyncListener<NormalIsapiRes?, YSNetSDKException>() {
                            override fun onError(e: YSNetSDKException) {
                                super.onError(e)
                                dismissWaitingDialog()
                                showToast(R.string.hc_public_operational_fail)
                            }

                            override fun onResult(result: NormalIsapiRes?, from: From) {
                                dismissWaitingDialog()
                                showToast(R.string.video_intercom_unlocked)
                            }
                        })
                        // Returns from the button lambda only, which skips the SDK path for ISAPI
                        // devices.
                        return@setPositiveButton
                    }
                    // SDK
                    VideoIntercomRepository.unlock(1, deviceInfoEx.deviceSerial, cameraInfoEx.channelNo, lockIndex)
                            .asyncGet(object : AsyncListener<Void?, BaseException>() {
                                override fun onError(e: BaseException) {
                                    super.onError(e)
                                    dismissWaitingDialog()
                                    showToast(R.string.hc_public_operational_fail)
                                }

                                override fun onResult(result: Void?, from: From) {
                                    dismissWaitingDialog()
                                    showToast(R.string.video_intercom_unlocked)
                                }
                            })
                }
                .show()
    }

    /**
     * Devices that are not DeviceInfoEx are ignored; the rest open the entrance guard page.
     */
    override fun onDeviceConfig(device: IDeviceInfo) { //门禁人员添加
        if (device is DeviceInfoEx) {
            ARouter.getInstance().navigation(EntranceGuardService::class.java)
                .openEntranceGuardForDevice(activity!!, device)
        }
    }

    /**
     * After the disabled-tenant check, opens entrance guard settings with the device's extInfo.
     * The device must be a DeviceInfoEx.
     */
    override fun onDevicePlay(device: IDeviceInfo) { //门禁设置
        if (!isDeviceEnable(device)) { //设备禁止后，不能处理任何功能
            return
        }
        ARouter.getInstance().navigation(EntranceGuardService::class.java)
            .openEntranceGuardSettings(context!!, (device as DeviceInfoEx).extInfo)
    }

    /**
     * Logs the tap and opens the React share page for this device.
     */
    override fun onDeviceOffline(device: IDeviceInfo) {
        YsLog.log(AppBtnEvent(100019)) // 分享
        val reactService = ARouter.getInstance().navigation(ShareReactService::class.java)
        reactService.gotoShareDevice(activity!! as Context, device)
    }

    /**
     * A device without cameras shows a toast. Otherwise all of its cameras open in live view,
     * subject to the tap throttle.
     */
    override fun onDeviceOnline(device: IDeviceInfo) {
        if (device.cameraList.size == 0) {
            Utils.showShortToastRes(context, R.string.channel_not_link)
        } else {
            if (checkThrottle()) {
                livePlayService!!.openLivePlayForCameras(
                    activity,
                    device.cameraList
                )
            }
        }
    }

    /**
     * Opens the AcuSence page only for devices that are upgradable and not subscribed.
     */
    override fun onDeviceAlarm(device: IDeviceInfo) {
        if (!device.isUpgradable) {
            return
        }
        if (device.isSubscribed) {
            return
        }
        ARouter.getInstance().navigation(AcuSenceService::class.java).openAcuSence(
            activity, device.deviceSerial
        )
    }

    /**
     * The throttle check comes first, so a refused tap shows no dialog either. Disabled tenant
     * devices get a notice. CLOUD_HOST devices open playback of this one camera, using
     * DateTimeUtil.beginDateCalendar of the current time as the date. Any other model opens live
     * view. A CLOUD_HOST device with no activity does nothing.
     */
    override fun onCameraAction(device: IDeviceInfo, camera: ICameraInfo) {
        if (checkThrottle()) {
            if (device is DeviceInfoEx && device.isTenant && !device.isEnable) {
                // 设备已禁用
                AlertDialog.Builder(context)
                        .setMessage(R.string.tmt_device_disable)
                        .setPositiveButton(R.string.i_know) { dialog, _ -> dialog.dismiss() }
                        .show()
                return
            }
            if (device.deviceModel == DeviceModel.CLOUD_HOST) {
                val activity = activity
                if (activity != null) {
                    val playbackService =
                        ARouter.getInstance().navigation(PlaybackService::class.java)
                    val date = DateTimeUtil.beginDateCalendar(Calendar.getInstance().time).timeInMillis
                    playbackService.startPlaybackList(
                        activity,
                        date,
                        arrayListOf(camera)
                    )
                    return
                }
            } else {
                livePlayService!!.openLivePlayForCamera(activity, camera)
            }
        }
    }

    /**
     * Maps an error code to a toast. Two fixed codes get their own messages; any other code is
     * appended to the login-failure text, so 500 shows that text followed by 500.
     */
    override fun setPageCount(errorCode: Int) {
        when (errorCode) {
            99999 -> showToast(R.string.server_exception) // 服务器出现异常
            99991 -> showToast(R.string.login_fail_network_exception) // 无法连接到网络
            else -> showToast(getString(R.string.login_fail) + errorCode)
        }
    }

    /**
     * Makes the status bar visible through ActivityUtilsService while an activity is attached.
     */
    override fun hideLoading() {
        if (activity != null) {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                .setStatusBarVisible(activity!!, true)
        }
    }

    /**
     * Shows the user-transfer dialog. On completion the presenter performs a guest login, and on
     * failure an error toast appears. Does nothing without an activity.
     */
    override fun showNetError() {
        if (activity == null) {
            return
        }
        UserTransferringDialog.show(activity!!, object : UserTransferringDialog.OnTransferringCallback {
            override fun onFailure() {
                showToast(R.string.user_transferring_error)
            }

            override fun onComplete() {
                presenter.guestLogin()
            }
        })
    }

    /**
     * Called from the camera and device loader callbacks (all except onLoadDeviceStart) and from
     * onFinish.
     */
    private fun initHcCommonService() {
        ARouter.getInstance().navigation(IHcCommonService::class.java).initCommonService()
    }

    /**
     * Notification channels are rebuilt at most once per call, and only if an alarm host or
     * Evbeza device exists. The loop breaks after the first such device. Channels are recreated
     * only when the app language has changed since the last save.
     */
    private fun createNotificationChannels() {
        for (device in DeviceManager.getDevice()) {
            if (!DeviceModelGroup.ALARM_HOST.isBelong(device.deviceModel)
                && device.deviceModel != DeviceModel.EVBEZA) {
                continue
            }
            val context = context!!
            // Channel creation needs API 26. On older versions the loop still stops at the first
            // matching device.
            if (Build.VERSION.SDK_INT >= 26) {
                val language = Utils.getSystemLanguage(context)
                val savedLanguage = VoiceMessageUtil.getLanguage(context)
                if (!TextUtils.equals(language, savedLanguage)) {
                    // Existing channels are removed before new ones are created, so a language
                    // change replaces the whole set.
                    VoiceMessageUtil.cleanUpNotificationChannels(context)
                    val manager = context.getSystemService("notification") as NotificationManager
                    val sounds = ArrayList<String>()
                    // Italian and Spanish have their own channel id lists; every other language
                    // uses the UK list.
                    when (language) {
                        "it" -> sounds.addAll(VoiceMessageUtil.itChannelIds)
                        "es" -> sounds.addAll(VoiceMessageUtil.esChannelIds)
                        else -> sounds.addAll(VoiceMessageUtil.ukChannelIds)
                    }
                    if (sounds.size > 0) {
                        for (sound in sounds) {
                            // Each channel id also serves as the name of its raw sound resource.
                            // Importance 4 is the platform's high level, and the channel enables
                            // lights, vibration and badges with secret lock-screen visibility.
                            val channel = NotificationChannel(sound,
                                context.getString(com.hikvision.hikconnect.sdk.R.string.app_name), 4)
                            channel.enableLights(true)
                            channel.lightColor = Color.GREEN
                            channel.enableVibration(true)
                            channel.setShowBadge(true)
                            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                            channel.setSound(Uri.parse("android.resource://" + context.packageName + "/raw/" + sound),
                                Notification.AUDIO_ATTRIBUTES_DEFAULT)
                            manager.createNotificationChannel(channel)
                        }
                        // The language is saved only after channels are created. With an empty id
                        // list nothing is saved, so the same check repeats on the next call.
                        VoiceMessageUtil.setLanguage(context, language)
                    }
                }
            }
            break
        }
    }

    /**
     * Logs the tap and opens the React share page with share info built from the favorite.
     */
    override fun onFavoriteClick(favorite: Favorite) {
        YsLog.log(AppBtnEvent(100016))
        val shareInfo = CameraListUtils.getFavoriteShareInfo(favorite)

        val reactService = ARouter.getInstance().navigation(ShareReactService::class.java)
        reactService.gotoShareDevice(activity!! as Context, shareInfo)
    }

    /**
     * Toggles a device's alarm state. Devices with supportDisturbMode == 1 use setDefenceMode; all
     * others flip the ALARM_REMIND_MODE switch. The waiting dialog is shown first and dismissed in
     * every callback.
     */
    override fun onDeviceItemClick(deviceInfo: DeviceInfoEx) {
        showWaitingDialog()
        // Protocol versions above 1 send type 0; versions of 1 or less send type 1.
        val isType = if (deviceInfo.protocolVersion > 1) {
            0
        } else {
            1
        }

        if (deviceInfo.deviceSupport.supportDisturbMode == 1) {
            // The target status is 0 only when statusInfo exists and its globalStatus is 1. A
            // missing statusInfo or any other value targets 1. Example: globalStatus 1 sends 0 and
            // shows the close-success toast.
            var status = 0
            if (deviceInfo.statusInfo != null) {
                if (deviceInfo.statusInfo.globalStatus != 1) {
                    status = 1
                }
            } else {
                status = 1
            }
            val newStatus = status

            DeviceOptionRepository.setDefenceMode(deviceInfo.deviceSerial, isType, status).asyncGet(object : AsyncListener<Void?, YSNetSDKException>() {
                override fun onResult(result: Void?, from: From) {
                    dismissWaitingDialog()
                    showLoading()

                    // The local status is written and saved only after the server call succeeds.
                    if (deviceInfo.statusInfo != null) {
                        deviceInfo.statusInfo.globalStatus = newStatus
                        deviceInfo.statusInfo.save()
                    }

                    if (newStatus == 0) {
                        showToast(R.string.close_alarm_success)
                    } else {
                        showToast(R.string.open_alarm_success)
                    }
                }

                override fun onError(e: YSNetSDKException) {
                    super.onError(e)
                    dismissWaitingDialog()
                    if (newStatus == 0) {
                        showToast(R.string.detail_close_alarm_fail)
                    } else {
                        showToast(R.string.encrypt_password_open_fail)
                    }
                }
            })
            return
        }
        // The new switch value is the opposite of the current one, with null treated as false, so
        // an unknown value sends true. True is reported as alarm closed and false as alarm opened.
        val alarmSwitch = deviceInfo.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE) != true

        SwitchStatusInfoRepository.setSwitchStatus(deviceInfo.deviceSerial, DeviceSwitchType.ALARM_REMIND_MODE, alarmSwitch)
                .asyncGet(object : AsyncListener<Any?, Exception>() {
                    override fun onResult(result: Any?, from: From) {
                        deviceInfo.setSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE, alarmSwitch)
                        dismissWaitingDialog()
                        showLoading()
                        if (alarmSwitch) {
                            showToast(R.string.close_alarm_success)
                        } else {
                            showToast(R.string.open_alarm_success)
                        }
                    }

                    override fun onError(e: Exception) {
                        dismissWaitingDialog()
                        if (alarmSwitch) {
                            showToast(R.string.detail_close_alarm_fail)
                        } else {
                            showToast(R.string.encrypt_password_open_fail)
                        }
                    }
                })
    }

    /**
     * Scrolling during a refresh is allowed only while the device list has entries.
     */
    override fun hideNoData() {
        if (getPullToRefresh() != null) {
            getPullToRefresh()!!.setScrollingWhileRefreshingEnabled(!CameraListUtils.getDeviceList().isEmpty())
        }
    }

    /**
     * Opens the flow group list.
     */
    override fun onServiceOpened() {
        val flowGroupService = ARouter.getInstance().navigation(FlowGroupArouterService::class.java)
        flowGroupService.openFlowGroupList(context!!)
    }

    /**
     * Runs only for attached, visible instances. For logged-in users: if the load-failure layout
     * is showing and there are still no cloud devices, it stops. If the notice flag is set, a pull
     * refresh starts; otherwise, unless a pull refresh is already running, the empty or list
     * layout is chosen and the presenter refreshes. Logged-out users follow a similar path with
     * the not-logged-in layout. The notice flag is cleared at the end, except after an early
     * return.
     */
    override fun onResume() {
        super.onResume()
        if (isAttachedToView()) {
            reportRenderTime()
            if (!isHidden) {
                val cloudDeviceList = CameraListUtils.getCloudDeviceList()
                if (LocalInfo.isLoggedIn()) {
                    // The failure layout is left only when cloud devices are now available.
                    if (getCachedView(R.id.get_device_fail_layout)!!.visibility == View.VISIBLE) {
                        if (cloudDeviceList.isEmpty()) {
                            return
                        }
                        showCameraListState()
                        showLoading()
                    }
                    // The notice flag forces a new pull refresh, ending any current one first.
                    if (LocalInfo.getInstance().isNoticeEnabled()) {
                        if (isPullRefreshing) {
                            onRefreshEnd()
                        }
                        showLoadingState()
                    } else {
                        if (isPullRefreshing) {
                            return
                        }
                        if (cloudDeviceList.isEmpty()) {
                            showNoDeviceLoginState()
                        } else {
                            showCameraListState()
                        }
                        presenter.refresh(true)
                    }
                } else {
                    if (isPullRefreshing) {
                        return
                    }
                    // Logged out with cloud devices: start a refresh if the notice flag is set,
                    // otherwise show the list. With no cloud devices, show the not-logged-in
                    // layout. The presenter refreshes in every case.
                    if (cloudDeviceList.isNotEmpty()) {
                        if (LocalInfo.getInstance().isNoticeEnabled()) {
                            showLoadingState()
                        } else {
                            hideEmptyView()
                        }
                    } else {
                        showNotLoginState()
                    }
                    presenter.refresh(true)
                }
                LocalInfo.getInstance().setNoticeEnabled(false)
            }
        }
    }

    /**
     * Registers a one-shot idle handler; returning false removes it after its first run. Timing
     * stops only if the fragment is still added when the queue goes idle.
     */
    private fun reportRenderTime() {
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                if (isAdded) {
                    TimeConsumingEzLogTools.stopTiming(TimeConsumingEzLogTools.Category.MAIN.value)
                }
                return false
            }
        })
    }

    /**
     * Moves the camera to the end of the checked list. The first entry with the same cameraName2,
     * version and cameraNo is removed, then the camera is appended. Example: [A, B] plus a camera
     * matching A gives [B, A']. A null camera neither removes nor adds anything.
     */
    override fun setSelectedCamera(camera: ICameraInfo?) {
        val itor = mCheckCameraList.iterator()
        while (itor.hasNext()) {
            val checkedCamera = itor.next()
            if (camera?.cameraName2 == checkedCamera.cameraName2) {
                if (camera != null) {
                    if (camera.version == checkedCamera.version) {
                        if (camera.cameraNo == checkedCamera.cameraNo) {
                            itor.remove()
                            break
                        }
                    }
                }
            }
        }
        camera?.let { mCheckCameraList.add(it) }
    }

    /**
     * Returns the default list built from the arguments, not the checked list; getCameraList
     * returns the checked one.
     */
    override fun getSelectedCameras(): MutableList<ICameraInfo> {
        return mDefaultCheckCameraList
    }

    /**
     * Removes the first checked entry that matches on cameraName2, version and cameraNo. A null or
     * unmatched camera changes nothing.
     */
    fun removeCheckedCamera(camera: ICameraInfo?) {
        val itor = mCheckCameraList.iterator()
        while (itor.hasNext()) {
            val checkedCamera = itor.next()
            if (camera?.cameraName2 == checkedCamera.cameraName2) {
                if (camera != null) {
                    if (camera.version == checkedCamera.version) {
                        if (camera.cameraNo == checkedCamera.cameraNo) {
                            itor.remove()
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the checked list already holds a camera with the same three keys.
     */
    override fun isCameraSelectable(camera: ICameraInfo): Boolean {
        return mCheckCameraList.any {
            camera.cameraName2 == it.cameraName2 && (camera.version == it.version && camera.cameraNo == it.cameraNo)
        }
    }

    /**
     * Delegates to the presenter's support check.
     */
    override fun isDeviceEnabled(device: IDeviceInfo): Boolean {
        return presenter.isDeviceSupported(device)
    }

    override fun getCameraList(): MutableList<ICameraInfo> {
        return mCheckCameraList
    }

    /**
     * Returns true at most once per 150 ms window. The reset is posted through a Handler on the
     * calling thread's looper, so callers must be on a looper thread. Example: taps at 0, 100 and
     * 200 ms return true, false, true.
     */
    protected fun checkThrottle(): Boolean {
        var ret = clickAllowed
        if (ret) {
            clickAllowed = false
            Handler().postDelayed({ clickAllowed = true }, throttleDelay)
            ret = true
        }
        return ret
    }

    /**
     * Counts each camera load start and runs common service init again; the serial itself is not
     * used.
     */
    override fun onLoadCameraStart(deviceSerial: String) {
        ++loadCameraStartCount
        initHcCommonService()
    }

    override fun onLoadCamera(deviceSerial: String, cameraInfoExts: List<CameraInfoExt>) {
        ++loadCameraCount
        initHcCommonService()
    }

    /**
     * Logs, refreshes the view, runs common service init again and reports the error through
     * showLoadError.
     */
    override fun onLoadCameraError(deviceSerial: String, exception: Exception) {
        LogUtil.i(TAG, "onLoadCameraError")
        LogUtil.i("bugfind", "onLoadCameraError")
        showLoading()

        initHcCommonService()
        showLoadError(exception)
    }

    override fun onLoadDeviceStart() {
        LogUtil.i(TAG, "onLoadDeviceStart")
        LogUtil.i("bugfind", "onLoadDeviceStart")
    }

    /**
     * The presenter refreshes with false here, against true in onLoadDevice. With no cloud
     * devices, the load-failure layout replaces the list, but only when that view exists.
     * Otherwise the list stays, the login row is hidden and footer loading is enabled. Channel
     * setup and push registration run in both cases.
     */
    override fun onLoadDeviceError(exception: Exception) {
        LogUtil.i(TAG, "onLoadDeviceError")
        presenter.refresh(false)

        showLoadError(exception)
        onRefreshEnd()
        if (CameraListUtils.getCloudDeviceList().isEmpty()) {
            if (getCachedView(R.id.no_device_login_layout) != null) {
                getCachedView(R.id.no_device_login_layout)!!.visibility = View.GONE
                getCachedView(R.id.get_device_fail_layout)!!.visibility = View.VISIBLE
                getCachedView(R.id.no_device_notlogin_layout)!!.visibility = View.GONE
                getCameraListLayout()!!.visibility = View.GONE
            }
        } else {
            if (getPullToRefresh() != null) {
                showLoading()
                showCameraListState()
                hideLoginButton(loginLayout)
                getPullToRefresh()?.setFooterRefreshEnabled(true)
            }
        }

        initHcCommonService()
        createNotificationChannels()
        EvbezaPushUtil.register(context!!)
    }

    /**
     * Only YSNetSDKException carries a code. Anything else, or a code of 0, gets the generic
     * failure toast. Codes 99997 and 106002 restart the activity, 400012 shows the network toast,
     * and any other code goes into a counted toast.
     */
    private fun showLoadError(e: Throwable) {
        val errorCode = if (e is YSNetSDKException) {
            e.errorCode
        } else {
            0
        }

        if (errorCode != 0) {
            when (errorCode) {
                99997 -> ARouter.getInstance().navigation(ActivityUtilsService::class.java).restartActivity(activity!!)
                106002 -> ARouter.getInstance().navigation(ActivityUtilsService::class.java).restartActivity(activity!!)
                400012 ->  // {网络异常}
                    Utils.showShortToastRes(context, R.string.getlist_fail_becauseof_network)
                else ->
                    Utils.showToastWithCount(context, R.string.cameralist_getcamera_fail, errorCode)
            }
            return
        }
        // {异常，但无返回码}
        Utils.showShortToastRes(context, R.string.get_channellist_fail)
    }

    /**
     * Status 1 or 2 sets globalStatus to 1; any other status sets it to 0. The change is saved and
     * the view refreshed. An unknown serial skips the update but still refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateCameraAdapterEvent) {
        val cloudDevice = CameraListUtils.getDeviceInfoExt(event.deviceSerial)
        when (event.status) {
            1, 2 -> {
                cloudDevice?.statusInfo?.globalStatus = 1
            }
            else -> {
                cloudDevice?.statusInfo?.globalStatus = 0
            }
        }
        cloudDevice?.statusInfo?.save()
        showLoading()
    }

    /**
     * On logout the pull refresh stops and the view refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LogoutEvent) {
        onRefreshEnd()
        showLoading()
    }

    /**
     * Type 2 removes every camera in cameraInfoList from the checked list, and type 3 removes
     * cameraInfo. Type 4 starts a pull refresh; every other type picks the list or empty layout
     * from login state and cloud devices. The company logo reloads whenever SaaS is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshChannelListViewEvent) {
        if (event.type == 2) {
            for (c in event.cameraInfoList) {
                removeCheckedCamera(c)
            }
        }
        if (event.type == 3 && event.cameraInfo != null) {
            removeCheckedCamera(event.cameraInfo as ICameraInfo)
        }
        if (event.type == 4) {
            showLoadingState()
        } else {
            val cloudDeviceList = CameraListUtils.getCloudDeviceList()
            if (LocalInfo.isLoggedIn()) {
                if (cloudDeviceList.isEmpty()) {
                    showNoDeviceLoginState()
                } else {
                    showCameraListState()
                    showLoading()
                }
            } else {
                if (cloudDeviceList.isNotEmpty()) {
                    hideEmptyView()
                    showLoading()
                } else {
                    showNotLoginState()
                }
            }
        }
        if (Config.SAAS_ENABLED) {
            reLoadCompanyLogo()
        }
    }

    /**
     * Only the first trusted company is used. A null or empty result, or an error, does nothing.
     */
    private fun reLoadCompanyLogo() {
        HikConvergenceRepository.getTrustCompanyList().asyncGet(object : AsyncListener<MutableList<CompanyInfo>?, YSNetSDKException>() {
            override fun onResult(result: MutableList<CompanyInfo>?, from: From) {
                val company = result?.firstOrNull() ?: return
                parseCompanyInfo(company.companyExt, company.companyLogoUrl)
            }
        })
    }

    /**
     * Shows only the list container and hides the login row.
     */
    private fun showCameraListState() {
        if (getPullToRefresh() != null) {
            getCachedView(R.id.no_device_notlogin_layout)!!.visibility = View.GONE
            getCachedView(R.id.get_device_fail_layout)!!.visibility = View.GONE
            getCachedView(R.id.no_device_login_layout)!!.visibility = View.GONE
            getCameraListLayout()!!.visibility = View.VISIBLE
            hideLoginButton(loginLayout)
        }
    }

    /**
     * Starts a pull refresh on request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SetRefreshingChannelListViewEvent) {
        showLoadingState()
    }

    /**
     * Refreshes the view only for update states 5, 23, 31 and 99. Any other state, or a missing
     * updateInfo, does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceUpdateEvent) {
        if (null != event.updateInfo) {
            val updateInfo = event.updateInfo
            if (updateInfo.state == 5
                || updateInfo.state == 23
                || updateInfo.state == 31
                || updateInfo.state == 99) {
                showLoading()
            }
        }
    }

    /**
     * 禁用关联的流量组事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DisableFlowGroupEvent) {
        LogUtil.e(TAG, "BaseChannelListFragment 禁用客流：" + event.flowGroupId)
    }

    /**
     * 禁用关联的测温设备事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DisableTempDeviceEvent) {
        // Fetches tenant info again for this one serial.
        LogUtil.e(TAG, "BaseChannelListFragment 禁用测温：" + event.deviceSerial)
        val deviceList = ArrayList<String>()
        deviceList.add(event.deviceSerial)
        updateDeviceTenantInfo(deviceList)
    }

    /**
     * 禁用租赁设备事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TenantDeviceEvent) {
        // Reloads through the presenter and refreshes the view. ListRefreshIntervalEvent below
        // does the same.
        LogUtil.e(TAG, "BaseChannelListFragment 禁用租赁设备：" + event.deviceSerials.size)
        presenter.loadData()
        showLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceDeleteEvent) {
        // After a deletion, camera abilities are requested again for the devices that remain.
        loadCameraAbility()
    }

    /**强刷列表*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ListRefreshIntervalEvent) {
        presenter.loadData()
        showLoading()
    }

    /**
     * Hidden/shown changes call the lifecycle methods directly, so onResume's state logic also
     * runs when a hidden fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onPause()
            onStop()
        } else {
            onResume()
            showLoading()
        }
        LogUtil.i(TAG, "onHiddenChanged hidden : $hidden")
    }

    /**
     * 获取View
     * @param viewId
     * @return
     */
    override fun getCachedView(viewId: Int): View? {
        // Found views are cached per id. A null result is stored too, but it reads back as null,
        // so the id is searched again on the next call. Without a fragment view, null is returned
        // and nothing is cached.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView: View? = viewCache!![viewId]
        if (cachedView == null) {
            val root = this.view ?: return null
            cachedView = root.findViewById(viewId)
            viewCache!![viewId] = cachedView
        }
        return cachedView
    }

    /**
     * Replays the default cameras through setSelectedCamera, so entries with the same key collapse
     * into one.
     */
    private fun restoreDefaultCheckedCameras() {
        if (!isCheckedCamerasLoaded()) {
            for (camera in mDefaultCheckCameraList) {
                setSelectedCamera(camera)
            }
        }
    }

    /**
     * Asks the loader to reload cameras for this device's serial.
     */
    override fun onDeviceDelete(deviceInfoEx: IDeviceInfo) {
        deviceListLoader.loadCamera(deviceInfoEx.deviceSerial)
    }

    /**
     * The header uses PullToRefreshHeader and the footer the EMPTY_NO_MORE style. The mode starts
     * at BOTH with footer loading off. Header pulls call loadData and footer pulls call loadMore.
     * When canRefresh is false, one callback is swallowed and the flag goes back to true.
     */
    protected open fun initPullListView() {
        getPullToRefresh()?.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, headerOrFooter: Boolean): LoadingLayout {
                return if (headerOrFooter) {
                    PullToRefreshHeader(context)
                } else {
                    PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE)
                }
            }
        })
        getPullToRefresh()?.setMode(IPullToRefresh.Mode.BOTH)
        getPullToRefresh()?.setFooterRefreshEnabled(false)
        getPullToRefresh()?.setOnRefreshListener { _, headerRefresh ->
            if (canRefresh) {
                if (headerRefresh) {
                    presenter.loadData()
                } else {
                    presenter.loadMore()
                }
            } else {
                canRefresh = true
            }
        }
    }

    /**
     * Passes the live checked list to the change listener, then refreshes.
     */
    override fun showNoData() {
        checkCameraChangeListener?.onCheckCameraChanged(getCameraList())
        showLoading()
    }

    /**
     * Clears the checked list in place, because getCameraList returns the backing list, then
     * notifies.
     */
    protected fun clearCheckedCameras() {
        getCameraList().clear()
        showNoData()
    }

    /**
     * Fetches tenant info for the given serials and copies the tenant, enable, temp, health-check
     * and flow flags onto matching devices. The device list is taken from DeviceManager before the
     * request, so devices added meanwhile are not updated. Null or empty data changes nothing.
     */
    private fun updateDeviceTenantInfo(mDeviceList: List<String>) {
        val deviceInfoExs = DeviceManager.getDevice()
        HikConvergenceRepository.getDeviceInfo(mDeviceList).asyncRemote(object : AsyncListener<SaasDeviceInfoResp?, Exception>() {
            override fun onResult(result: SaasDeviceInfoResp?, from: From) {
                if (result.isNotNull()) {
                    if (result?.getData() == null || result.getData().isEmpty()) {
                        return
                    }
                    val dataList = result.getData()
                    for (deviceInfoEx in deviceInfoExs) {
                        if (dataList != null) {
                            for (deviceEntity in dataList) {
                                if (deviceEntity.getDeviceSerial() == deviceInfoEx.deviceSerial) {
                                    deviceInfoEx.deviceInfoEx.setTenant(deviceEntity.isTenant())
                                    deviceInfoEx.deviceInfoEx.setEnable(deviceEntity.isEnable())
                                    deviceInfoEx.deviceInfoEx.setTempEnable(deviceEntity.isTempEnable())
                                    deviceInfoEx.deviceInfoEx.setHealthCheckEnable(deviceEntity.isHealthCheckEnable())

                                    LogUtil.e(TAG, "BaseChannelListFragment {设备的租赁情况:" + deviceEntity.isTenant() +
                                        "，测温设备的启用禁用情况:" + deviceEntity.isTempEnable() +
                                        "，设备的启用禁用情况:" + deviceEntity.isEnable() +
                                        "，设备的健康监测情况:" + deviceEntity.isHealthCheckEnable() +
                                        "}，所属：" + deviceInfoEx.deviceSerial)

                                    // Flow enable comes from policies of type 2, where status 1
                                    // means enabled. With several type-2 policies the last one
                                    // decides; with none, the flow flag is left unchanged.
                                    if (deviceEntity.getPolicys() != null && !deviceEntity.getPolicys().isEmpty()) {
                                        for (policy in deviceEntity.getPolicys()) {
                                            if (policy.getType() == 2) {
                                                deviceInfoEx.deviceInfoEx.setFlowEnable(policy.getStatus() == 1)
                                            }
                                        }
                                    }

                                    LogUtil.e(TAG, "BaseChannelListFragment 测温设备的启用禁用情况:" + deviceEntity.isTempEnable() +
                                        "，所属：" + deviceInfoEx.deviceSerial)

                                    LogUtil.e(TAG, "BaseChannelListFragment 设备的启用禁用情况:" + deviceEntity.isEnable() +
                                        "，所属：" + deviceInfoEx.deviceSerial)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Handles a finished device load: refreshes the presenter, updates ISAPI entrance door status
     * and settles the pull view. With SaaS on, it also syncs serials and refreshes tenant and
     * ability data. It stops right after the presenter refresh when both the loaded and cached
     * cloud lists are empty.
     */
    @SuppressLint("CheckResult")
    override fun onLoadDevice(deviceInfoExts: List<DeviceInfoExt>) {
        loadDeviceCount++
        LogUtil.e(TAG, "onLoadDevice $loadDeviceCount")
        LogUtil.e("bugfind", "onLoadDevice $loadDeviceCount")
        presenter.refresh(true)
        if (deviceInfoExts.isEmpty() && CameraListUtils.getCloudDeviceList().isEmpty()) {
            return
        }
        for (deviceInfoExt in deviceInfoExts) {
            if (DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceInfoExt.deviceModel)) {
                EntranceExtInfoHelper.refreshEntranceStatus(deviceInfoExt.deviceInfoEx)
            }
        }
        if (getPullToRefresh() != null) {
            // If a pull refresh in BOTH mode is running, it is completed and canRefresh is
            // cleared, so the pull view's next refresh callback is ignored once.
            if (getPullToRefresh()!!.isRefreshing()) {
                if (getPullToRefresh()!!.mode == IPullToRefresh.Mode.BOTH) {
                    getPullToRefresh()!!.onRefreshComplete()
                    getPullToRefresh()!!.setScrollingWhileRefreshingEnabled(true)
                    canRefresh = false
                }
            }
        }
        showLoading()
        // Switches to footer-only pulls; onRefreshEnd sets BOTH again.
        getPullToRefresh()?.setMode(IPullToRefresh.Mode.PULL_FROM_END)
        getPullToRefresh()?.setRefreshing(false)
        initHcCommonService()
        if (Config.SAAS_ENABLED) {
            // Serials are synced with no listener, then the same serials drive the tenant info
            // query.
            val serialList = deviceInfoExts.map { it.deviceSerial }
            HikConvergenceRepository.syncDeviceSerials(serialList).asyncRemote(null)

            val deviceSerialList = deviceInfoExts.map { it.deviceSerial }
            updateDeviceTenantInfo(deviceSerialList)

            getTempAndFlowAbility()
            getArcAbility()
        }
    }

    /**
     * Requests country ability with the area id as text. The result is not read; a successful
     * reply only triggers getFlowAbility, which in turn leads to loadCameraAbility.
     */
    private fun getTempAndFlowAbility() {
        val request = SaaSCountryAbilityRequest()
        request.countryEnum = AreaDomainManager.getAreaId().toString()
        HikConvergenceRepository.getCountryAbility(request).asyncRemote(object : AsyncListener<SaaSCountryAbilityResp?, Exception>() {
            override fun onResult(result: SaaSCountryAbilityResp?, from: From) {
                getFlowAbility()
            }
        })
    }

    /**
     * Requests the arc ability and only logs the result.
     */
    private fun getArcAbility() {
        HikConvergenceRepository.getArcAbility().asyncGet(object : AsyncListener<ArcCapabilityResp?, Exception>() {
            override fun onResult(result: ArcCapabilityResp?, from: From) {
                LogUtil.d(TAG, "getArcAbility:$result")
            }
        })
    }

    /**
     * On success, requests per-camera abilities; an error ends the chain.
     */
    private fun getFlowAbility() {
        HikConvergenceRepository.getFlowAbility(buildAccountRequest()).asyncRemote(object : AsyncListener<PeoplecountingGroupListResp?, Exception>() {
            override fun onResult(result: PeoplecountingGroupListResp?, from: From) {
                loadCameraAbility()
            }
        })
    }

    /**
     * Shows the banner type dialog.
     */
    override fun onBannerClick() {
        LogUtil.d(TAG, "onBannerCloseClick")
        showCallPhoneDialog()
    }

    /**
     * Any choice clears the current SaaS operation and refreshes the view.
     */
    private fun showCallPhoneDialog() {
        val mDialog: BannerTypeChooseFragmentDialog = BannerTypeChooseFragmentDialog.newInstance(
            object : BannerTypeChooseFragmentDialog.OnChoosedListener {
                override fun onChoosed(type: Int) {
                    SaasOperationManager.setCurrentOperation(null)
                    showLoading()
                }
            })
        mDialog.show(fragmentManager!!, "BannerTypeChooseFragmentDialog")
    }

    /**
     * Logs the tap and opens the URL with an ACTION_VIEW intent.
     */
    override fun onBannerUrlClick(url: String) {
        LogUtil.d(TAG, "onItemClick:$url")
        YsLog.log(AppBtnEvent(100039))
        val uri = Uri.parse(url)
        startActivity(Intent("android.intent.action.VIEW", uri))
    }

    /**
     * Requests temperature and flow abilities for every device with a non-empty serial, with the
     * account info attached.
     */
    private fun loadCameraAbility() {
        val devices = DeviceManager.getDevice()
        val deviceSerialList = devices
            .filter { it.isNotNull() }
            .filter { !it.deviceSerial.isNullOrEmpty() }
            .map { it.deviceSerial }

        val mRequest = SaaSCameraAbilityRequest()
        mRequest.deviceSerials.clear()
        mRequest.deviceSerials.addAll(deviceSerialList)
        mRequest.hcAccount = buildAccountRequest()

        HikConvergenceRepository.getCameraAbility(mRequest).asyncRemote(object : AsyncListener<CamerasAbilityResp?, YSNetSDKException>() {
            override fun onError(e: YSNetSDKException) {
                super.onError(e)
                // On failure the temperature service entry is turned off.
                CommonVariables.supportTempService.set(false)
            }

            override fun onResult(result: CamerasAbilityResp?, from: From) {
                // For each device, the device flags are the OR of its cameras' flags. Example:
                // cameras with temp flags false, true, false make the device temp flag true. Each
                // camera's own temp flag is set directly, and cameras not found locally are
                // skipped.
                val deviceCameraVoInfoList: ArrayList<CamerasAbilityResp.DeviceCameraVoInfo>? = result?.data?.deviceCameraVos
                if (deviceCameraVoInfoList != null) {
                    for (deviceCameraVoInfo in deviceCameraVoInfoList) {
                        val deviceSerial = deviceCameraVoInfo.deviceSerial
                        var tempServiceEnable = false
                        var flowServiceEnable = false
                        for (cameraVoInfo in deviceCameraVoInfo.cameraVoList) {
                            val cameraInfo = CameraListUtils.findCamera(deviceSerial, cameraVoInfo.sourceId)
                            val cameraInfoEx = cameraInfo?.cameraInfoEx
                            cameraInfoEx?.setTempServiceEnable(cameraVoInfo.tempServiceEnable)
                            if (!tempServiceEnable) {
                                tempServiceEnable = cameraVoInfo.tempServiceEnable
                            }
                            if (!flowServiceEnable) {
                                flowServiceEnable = cameraVoInfo.flowServiceEnable
                            }

                            LogUtil.e(TAG, "BaseChannelListFragment 通道的测温能力情况:" + cameraVoInfo.tempServiceEnable +
                                "，所属：" + deviceSerial + "-" + cameraVoInfo.sourceId)
                            LogUtil.e(TAG, "BaseChannelListFragment 通道的客流能力情况:" + cameraVoInfo.flowServiceEnable +
                                "，所属：" + deviceSerial + "-" + cameraVoInfo.sourceId)
                            // A non-empty connectSourceId marks the camera as linked thermal and
                            // replaces its connected source ids.
                            if (cameraVoInfo.connectSourceId != null) {
                                if (cameraVoInfo.connectSourceId.isNotEmpty()) {

                                    cameraInfoEx?.setLinkedThermal()
                                    cameraInfoEx?.connectSourceIds?.clear()
                                    cameraInfoEx?.connectSourceIds?.addAll(cameraVoInfo.connectSourceId)

                                    LogUtil.e(TAG, "BaseChannelListFragment 是关联的热成像通道，关联通道：${cameraVoInfo.connectSourceId.joinToString(",")}")
                                }
                            }
                        }
                        // The device object is read from DeviceManager's local data by serial. An
                        // unknown serial leaves the device flags untouched.
                        val deviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
                        deviceInfo?.deviceInfoEx?.setTempServiceEnable(tempServiceEnable)
                        deviceInfo?.deviceInfoEx?.setFlowServiceEnable(flowServiceEnable)

                        LogUtil.e(TAG, "BaseChannelListFragment 设备的测温能力情况:$tempServiceEnable" +
                            "，所属：$deviceSerial")
                        LogUtil.e(TAG, "BaseChannelListFragment 设备的客流能力情况:$flowServiceEnable" +
                            "，所属：$deviceSerial")
                    }
                }
                // supportTempService becomes true when any device in the list captured before the
                // request has temp service enabled. In that case the method returns before the
                // view refresh.
                CommonVariables.supportTempService.set(false)
                for (device in devices) {
                    if (device.deviceInfoEx.isTempServiceEnable) {
                        CommonVariables.supportTempService.set(true)
                        LogUtil.e(TAG, "BaseChannelListFragment 测温服务入口:true （true:显示，false：不显示）")
                        return
                    }
                }
                showLoading()
            }
        })
    }

    /**
     * Null views are ignored, and ids not listed here do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id ?: return) {
            R.id.login_tv -> {
                val activityUtilsService = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                activityUtilsService.setStatusBarVisible(this.activity!!, true)
            }
            R.id.add_device_iv -> {
                // Clears the add-device prompt flag and opens the QR scanner route for device
                // info.
                CommonVariables.addDevicePrompt.set(false)
                ARouter.getInstance().build("/device/add/qrCodeCaptureActivity")
                    .withString("scan_device_qrcode_type", "scan_device_info")
                    .navigation()
            }
            R.id.retry_btn, R.id.refresh_layout -> {
                showLoadingState()
            }
            R.id.guest_login_help -> {
                // Guest help opens a web page built from the default server address, with back
                // navigation inside the web view.
                val url = LocalInfo.getDefaultServerAddress() + "/views/terms/devicehelp/touristLogin.html"
                ARouter.getInstance().build("/main/common/web")
                    .withString("com.hikvision.hikconnect.EXTRA_URL", url)
                    .withBoolean("com.hikvision.hikconnect.EXTRA_WEBVIEW_GOBACK", true)
                    .navigation()
            }
            R.id.guest_login_btn -> {
                presenter.guestLogin()
            }
        }
    }

    /**
     * Opens the thermometry page.
     */
    override fun onServiceClosed() {
        val thermometry: ThermometryArouterService = ARouter.getInstance().navigation(ThermometryArouterService::class.java)
        thermometry.openThermometry(this.context!!)
    }

    /**
     * 下载公司Logo
     */
    private fun downloadLogoFile(path: String?, logoUrl: String?): Boolean {
        // Returns true only when both arguments are non-empty and both the download and the copy
        // succeed. Glide's submit().get() blocks, so this must run off the main thread, as
        // parseCompanyInfo does on Dispatchers.IO. Exceptions are printed and give false.
        var result = false
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(logoUrl)) {
            LogUtil.d(TAG, "logoDownload.path：$path")
            LogUtil.d(TAG, "logoDownload.logoUrl：$logoUrl")
            try {
                val logoFile = GlideApp.with(this).asFile().load(logoUrl).submit().get() as File
                result = BitmapUtils.copyFile(logoFile, File(path))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
        LogUtil.d(TAG, "logoDownload .. failed.path or url 为空")
        return false
    }

    /**
     * Each field falls back to an empty string when the user info or that field is null. The
     * constructor takes phone, email and username in that order.
     */
    private fun buildAccountRequest(): SaaSAccountInfoRequest {
        val email = AccountManager.getUserInfo()?.email ?: ""
        val phone = AccountManager.getUserInfo()?.phone ?: ""
        val username = AccountManager.getUserInfo()?.username ?: ""
        return SaaSAccountInfoRequest(phone, email, username)
    }

    /**
     * The logo is shown only when the company extension JSON parses and its showLogo value is the
     * string 1. Parse errors are logged and treated as no logo. When the logo is shown, the flag
     * is set immediately and the file downloads in an IO coroutine.
     */
    private fun parseCompanyInfo(json: String?, logoUrl: String?) {
        var showLogo = false
        try {
            val companyExt = JsonUtils.fromJson(json, CompanyExt::class.java) as? CompanyExt
            if (companyExt != null && companyExt.getShowLogo() == "1") {
                showLogo = true
            }
        } catch (e: Exception) {
            LogUtil.w(TAG, "Exception CompanyExt cast error, source json: [$json].", e)
        }
        if (showLogo) {
            CommonVariables.showCompanyLogo.set(true)
            GlobalScope.launch(Dispatchers.IO) {
                // Stops if the fragment has lost its context. Otherwise the logo is saved as
                // company_logo in the files directory.
                val filesDir = context?.filesDir ?: return@launch
                downloadLogoFile(File(filesDir, "company_logo").path, logoUrl)
            }
        }
    }

    /**
     * The list index is 0-based, and the camera number passed on is index + 1; index 0 opens
     * camera 1.
     */
    override fun onDeviceItemAction(device: IDeviceInfo, index: Int) {
        val service = ARouter.getInstance().navigation(LivePlayService::class.java)
        service.openLivePlayByCameraId(context!!, device.deviceSerial, index + 1)
    }

    /**
     * Runs when the device load finishes. It fetches the banner if enabled, resets devices that
     * left the list and updates the empty state. It then clears the official-user flag and sets up
     * channels, the common service and push registration.
     */
    override fun onFinish() {
        LogUtil.e(TAG, "onDeviceFinish isShowBannerFlag:${SaasOperationManager.isEnabled()}")
        LogUtil.i(TAG, "onDeviceFinish isShowBannerFlag:${SaasOperationManager.isEnabled()}")

        if (SaasOperationManager.isEnabled()) {
            getBannerInfo()
        }

        // Any serial in DeviceInfoExt.deviceInfoExMap that DeviceManager no longer lists is reset
        // to default flags: enabled, not tenant, temp enabled, and flow, both services and health
        // check off.
        val serialList = DeviceManager.getDevice().map { it.deviceSerial }
        // 将已不存在的设备重置为默认状态
        for (key in DeviceInfoExt.deviceInfoExMap.keys) {
            if (!serialList.contains(key)) {
                val deviceInfoEx = DeviceInfoExt.deviceInfoExMap[key]
                if (deviceInfoEx.isNotNull()) {
                    LogUtil.e(TAG, "onDeviceFinish 重置设备状态:" + deviceInfoEx!!.deviceSerial)
                    deviceInfoEx.setEnable(true)
                    deviceInfoEx.setTenant(false)
                    deviceInfoEx.setFlowEnable(false)
                    deviceInfoEx.setTempEnable(true)
                    deviceInfoEx.setFlowServiceEnable(false)
                    deviceInfoEx.setTempServiceEnable(false)
                    deviceInfoEx.setHealthCheckEnable(false)
                }
            }
        }

        // showEmptyView runs before the flag is cleared, so its local management check sees the
        // value from before this call.
        showEmptyView()

        CommonVariables.showOfficialUserDialog.set(false)
        createNotificationChannels()
        initHcCommonService()
        EvbezaPushUtil.register(this.context!!)
    }

    /**
     * Clears the current operation, then requests SaaS operations for the device count after a 300
     * ms delay on IO. The first entry, or null, is set on the main thread. setEnabled(false) runs
     * right after subscribing, before any response, so later onFinish calls skip this until
     * something enables it again. Errors are only logged.
     */
    private fun getBannerInfo() {
        val deviceSize = DeviceManager.getDevice().size
        LogUtil.e(TAG, "getBannerInfo request size:$deviceSize")
        SaasOperationManager.setCurrentOperation(null)
        HikConvergenceRepository.getSaasOperation(deviceSize).rxRemote()
            .delay(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Optional<SaasOperationResp>> { resp ->
                SaasOperationManager.setCurrentOperation(resp.orNull()?.data?.firstOrNull())
                showLoading()
            }, Consumer<Throwable> { throwable ->
                LogUtil.e(TAG, "getBannerInfo error:" + throwable.message)
            })
        SaasOperationManager.setEnabled(false)
    }

    companion object {
        private const val TAG = "BaseChannelListFragment"
    }
}
