/*
 * Shows the home screen's devices and channels as an expandable list and sends taps on devices and
 * cameras to live view or playback through the routed LivePlayService and PlaybackService.
 * initPresenter maps each row model class to a view manager on mAdapter. When cameras are played
 * in place, a multi-play child fragment is put into float_dialog_layout and a transparent footer
 * of the same height is added to the list. A global layout listener drops both once that child
 * leaves childFragmentManager. Channel-loading callbacks refresh the list only while the loading
 * device's group is on screen.
 */
package com.hikvision.hikconnect.cameralist.home.line.page

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.IBannerItemListener
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.base.datasource.IValueAddeServicedListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListExpandListViewFragment
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.BannerInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneCollectionInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneRecentInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.ValueAddedServiceInfo
import com.hikvision.hikconnect.cameralist.home.line.adapter.HomeLineChannelListAdapter
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineAlarmHostDeviceManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineAxiomHubDeviceManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineBannerViewManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineBaseDeviceViewManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineChannelViewManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineCloudHostDeviceManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineCollectionLineViewManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineDoorbellDeviceManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineEntranceDeviceManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineEvbezaDeviceManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineRecentLineViewManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineValueAddedServiceHolderManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.HomeLineVisDeviceManager
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.TitlePhoneLineExViewManager
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshExpandableListView
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.widget.SwipeDragLayout
import com.elvoro.iVMS.entity.LocalDevice

import java.util.Calendar

/**
 * Description 列表样式的设备、通道列表
 */
class HomeLineChannelListFragment : BaseChannelListExpandListViewFragment(),
    IHomeLineItemListener, HomeLineChannelListContract.View {

    /**
     * Starts false and is never changed here, so isCheckedCamerasLoaded always reports false.
     */
    private var selectionEnabled: Boolean = false
    /**
     * Built on first access, with this fragment passed in as the contract view.
     */
    override val presenter by lazy { HomeLineChannelListPresenter(this) }
    /**
     * Starts true and is never changed here; it is only read back through isAttachedToView.
     */
    private var footerEnabled = true
    /**
     * Set by onDeviceSwitch and read by onContextItemSelected; while it is null, menu choices only
     * reach the superclass.
     */
    private var selectedDevice: IDeviceInfo? = null
    /**
     * Transparent placeholder at the list bottom, created by showNoDeviceLoginState and removed by
     * the layout listener in onViewCreated.
     */
    private var footerView: TextView? = null

    override fun isCheckedCamerasLoaded(): Boolean = selectionEnabled

    override fun isAttachedToView(): Boolean = footerEnabled

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass result is discarded, and the inflated home layout is returned in its
        // place.
        super.onCreateView(inflater, container, savedInstanceState)

        val contentView = inflater.inflate(
            R.layout.camera_list_home_expand_list_view_fragment,
            container,
            false
        )

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<FrameLayout>(R.id.float_dialog_layout)
            .also {
                // Runs on every layout pass of the float container and acts only once
                // floatFragment is set but no longer found in childFragmentManager.
                it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (floatFragment != null && this@HomeLineChannelListFragment.isAdded) {
                            // findFragmentById with the child's own id returns null once that
                            // child has been removed from this fragment's manager.
                            if (this@HomeLineChannelListFragment.childFragmentManager.findFragmentById(
                                    floatFragment!!.id
                                ) == null
                            ) {
                                // The stale child is stopped before its reference is cleared, so
                                // the next playMemoryChannels call creates and commits a new one.
                                floatFragment?.onStop()
                                floatFragment = null

                                // With the child gone, the footer that reserved room beneath the
                                // last row is removed and forgotten, so a later
                                // showNoDeviceLoginState builds a new one.
                                if (footerView != null) {
                                    val expandList = requireView().findViewById<PullToRefreshExpandableListView>(R.id.cameralist_elv)
                                        .refreshableView
                                    expandList?.removeFooterView(footerView)
                                    footerView = null
                                }
                            }
                        }
                    }
                })
            }
    }


    /**
     * Opens the device's channels, not a delete. It returns at once unless isUpgradable.
     * deviceType2 of 0 shows a toast, and a negative value does nothing. For a positive value with
     * autoLogin set, cloud hosts go to playback; other devices update the floating player if it
     * already shows this device, else play in it. Without autoLogin and after checkThrottle
     * passes, cloud hosts go to playback and others open full live play.
     */
    override fun onDeviceDelete(info: IDeviceInfo) {
        if (!info.isUpgradable) {
            return
        }

        val type2 = info.deviceType2
        if (0 == type2) {
            Utils.showLongToastRes(context, R.string.channel_not_link)
        } else if (type2 > 0) {
            if (GlobalVariable.autoLogin.get()) {
                if (info.deviceModel == DeviceModel.CLOUD_HOST) {
                    val chList = info.cameraList
                    // Cloud hosts always open playback here, whatever the login state, rather than
                    // live view.
                    playFavoriteChannels(chList)
                } else {
                    val chList = info.cameraList
                    if (livePlayService!!.isDeviceInLivePlay(
                            floatFragment,
                            info
                        )
                    ) {
                        updateDeviceTenantInfo(chList)
                    } else {
                        playMemoryChannels(chList)
                    }
                }
            } else if (checkThrottle()) {
                if (info.deviceModel == DeviceModel.CLOUD_HOST) {
                    val chList = info.cameraList
                    playFavoriteChannels(chList)
                } else {
                    livePlayService!!.openLivePlayForCameras(
                        activity, info.cameraList
                    )
                }
            }

        }
    }

    /**
     * Opens a playback list for the given channels, starting at DateTimeUtil.beginDateCalendar
     * applied to the current time, in milliseconds. It does nothing while the fragment has no
     * activity.
     */
    private fun playFavoriteChannels(chList: List<ICameraInfo>) {
        if (activity != null) {
            // ARouter resolves the routed implementation from the PlaybackService interface class.
            val playbackService = ARouter.getInstance().navigation(PlaybackService::class.java)
            val calendar = Calendar.getInstance()
            playbackService.startPlaybackList(
                    activity!!,
                    DateTimeUtil.beginDateCalendar(calendar.time).timeInMillis,
                    chList
            )
        }
    }

    /**
     * The checks run in a fixed order: a shared device that is offline gets a dialog, VIS opens a
     * window, a cloud host opens throttled playback, an offline camera is ignored, and the rest
     * play in the floating player (autoLogin) or open throttled live play.
     */
    override fun onCameraAction(deviceInfo: IDeviceInfo, camera: ICameraInfo) {
        if (deviceInfo.isNotNull() && deviceInfo.isSharedDevice && !deviceInfo.isDeviceOnline) {
            // The dialog's only button has an empty handler, so it just closes it.
            AlertDialog.Builder(context)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButton(R.string.i_know
                ) { _, _ -> }
                .show()
            return
        }

        if (DeviceModel.VIS == deviceInfo.deviceModel) {
            // VIS devices pass the camera's cameraName2 and version to a windowed live player.
            // Neither checkThrottle nor the camera's online state is consulted.
            livePlayService!!.openLivePlayWithWindow(
                activity!!, camera.cameraName2, camera.version)
            return
        }

        if (deviceInfo.deviceModel == DeviceModel.CLOUD_HOST) {
            if (!checkThrottle()) return
            // A one-item list, so only the tapped channel is played back.
            val chList = mutableListOf(camera)
            playFavoriteChannels(chList)
            return
        }

        // Sits after the VIS and cloud host branches, so those two still open for an offline
        // camera.
        if (!camera.isOnline) return

        if (GlobalVariable.autoLogin.get()) {
            val chList = mutableListOf(camera)
            // A camera already shown in the floating player is re-set without a new fragment being
            // created. Otherwise playMemoryChannels creates the player or swaps its cameras.
            if (isCameraVisible(camera)) {
                updateDeviceTenantInfo(chList)
            } else {
                playMemoryChannels(chList)
            }
        } else if (checkThrottle()) {
            if (deviceInfo.isNotNull()) {
                if (deviceInfo.isSharedDevice && !deviceInfo.isDeviceOnline) {
                    AlertDialog.Builder(context)
                        .setMessage(R.string.tmt_device_disable)
                        .setPositiveButton(R.string.i_know
                        ) { _, _ -> }
                        .show()
                    return
                }
            }
            livePlayService!!.openLivePlayForCamera(
                    activity, camera
            )
        }
    }

    /**
     * After the base hides loading, the footer placeholder is passed to showLoginButton, but only
     * while both the list view and the footer exist.
     */
    override fun hideLoading() {
        super.hideLoading()
        if (view?.findViewById<PullToRefreshExpandableListView>(R.id.cameralist_elv) != null && footerView != null) {
            showLoginButton(footerView!!)
        }
    }

    /**
     * Registers view managers on mAdapter. ChannelDeviceInfo children, and title, banner, recent,
     * collection and value-added group rows each get one manager. Device groups are picked by
     * model through the manager groups below.
     */
    override fun initPresenter() {

        // The same fragment is passed twice, as each of the two constructor arguments.
        mAdapter.registerChildManager(
            ChannelDeviceInfo::class.java,
            HomeLineChannelViewManager(
                this,
                this
            )
        )

        mAdapter.registerGroupManager(HomePhoneLineInfo::class.java, TitlePhoneLineExViewManager())

        mAdapter.registerGroupManager(BannerInfo::class.java, HomeLineBannerViewManager(this))

        mAdapter.registerGroupManager(
            HomePhoneRecentInfo::class.java,
            HomeLineRecentLineViewManager(this)
        )
        mAdapter.registerGroupManager(
            HomePhoneCollectionInfo::class.java,
            HomeLineCollectionLineViewManager(this)
        )

        mAdapter.registerGroupManager(
            ValueAddedServiceInfo::class.java,
            HomeLineValueAddedServiceHolderManager(this)
        )

        // One shared list backs both manager groups, so its order defines the indexes that
        // getManagerIndex returns.
        val viewManagers = mutableListOf<ExpandListViewViewHolderManager>().also {
            it.add(
                HomeLineBaseDeviceViewManager(
                    this,
                    this
                )
            )
            it.add(
                HomeLineAlarmHostDeviceManager(
                    this,
                    this
                )
            )
            it.add(
                HomeLineEvbezaDeviceManager(
                    this,
                    this
                )
            )
            it.add(
                HomeLineEntranceDeviceManager(
                    this,
                    this
                )
            )
            it.add(
                HomeLineAxiomHubDeviceManager(
                    this,
                    this
                )
            )
            it.add(
                HomeLineVisDeviceManager(
                    this,
                    this
                )
            )
            it.add(
                HomeLineDoorbellDeviceManager(
                    this,
                    this
                )
            )
            it.add(
                HomeLineCloudHostDeviceManager(
                    this,
                    this
                )
            )
        }
        mAdapter.registerGroupManagerGroup(
            DeviceInfoEx::class.java,
            object : ExpandListViewViewHolderManagerGroup(viewManagers) {

                // The indexes must match the order of viewManagers. 0 is the base manager, and 1
                // to 6 are alarm host, Evbeza, entrance, Axiom hub, VIS and doorbell. The cloud
                // host manager at index 7 is never returned here, so reordering the list changes
                // which view each model gets.
                override fun getManagerIndex(item: Any?): Int {
                    val deviceModel = (item as DeviceInfoEx).deviceModel
                    return when {
                        deviceModel == DeviceModel.ALARM_HOST -> 1
                        deviceModel == DeviceModel.EVBEZA -> 2
                        DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceModel) -> 3
                        DeviceModelGroup.AXIOM.isBelong(deviceModel) -> 4
                        deviceModel == DeviceModel.VIS -> 5
                        DeviceModelGroup.DOORBELL.isBelong(deviceModel) -> 6
                        else -> 0
                    }
                }
            } as ExpandListViewViewHolderManagerGroup
        )

        // LocalDevice rows always use index 0, the base device manager, whatever their model.
        mAdapter.registerGroupManagerGroup(
            LocalDevice::class.java,
            object : ExpandListViewViewHolderManagerGroup(viewManagers) {

                override fun getManagerIndex(item: Any?): Int = 0
            } as ExpandListViewViewHolderManagerGroup
        )

    }

    /**
     * Returns a new HomeLineChannelListAdapter on every call.
     */
    override fun showLoadingState(): BaseExpandMultiItemAdapter {
        return HomeLineChannelListAdapter()
    }

    /**
     * The floating multi-play child in float_dialog_layout. It is null when none is shown, and
     * cleared by the layout listener when the child is removed.
     */
    private var floatFragment: Fragment? = null
    /**
     * On the first call, builds the multi-play fragment for the channel pairs, commits it into the
     * float container and schedules the footer sizing and a list reload 50 ms later. Later calls
     * only hand the new pairs to the existing fragment and reload at once.
     */
    private fun playMemoryChannels(chList: List<ICameraInfo>) {
        val lists = CameraListUtils.toDeviceCameraPairs(chList)

        if (floatFragment == null) {
            floatFragment = livePlayService!!.newMultiLivePlayFragment(lists)
            childFragmentManager.beginTransaction()
                .replace(R.id.float_dialog_layout, floatFragment!!)
                .commit()
            showNoDeviceLoginState()
            // Handler() binds to the calling thread's looper, so the reload runs on that thread
            // after the delay.
            Handler().postDelayed({ showLoading() }, 50)
        } else {
            livePlayService!!.setLivePlayCameras(
                floatFragment,
                lists
            )
            showLoading()

        }
    }

    /**
     * Replaces the cameras shown by the current floatFragment and reloads the list. Both callers
     * reach it only after the service says the device or camera is already in that fragment.
     */
    private fun updateDeviceTenantInfo(chList: List<ICameraInfo>) {
        livePlayService!!.setLivePlayCameras(floatFragment, CameraListUtils.toDeviceCameraPairs(chList))
        showLoading()
    }

    /**
     * SwipeDragLayout.reset is a static call, and the floating child is stopped together with this
     * fragment.
     */
    override fun onStop() {
        super.onStop()
        SwipeDragLayout.reset()
        floatFragment?.onStop()
    }

    /**
     * Converts the camera to a device/camera pair and asks the service whether floatFragment is
     * playing it.
     */
    override fun isCameraVisible(camera: ICameraInfo): Boolean {
        return livePlayService!!.isCameraInLivePlay(
                floatFragment,
                CameraListUtils.toDeviceCameraPair(camera)
        )
    }

    override fun isDeviceVisible(deviceInfo: IDeviceInfo): Boolean {
        return livePlayService!!.isDeviceInLivePlay(floatFragment, deviceInfo)
    }

    /**
     * 在列表底部放置与悬浮布局等高的占位视图
     */
    private fun showNoDeviceLoginState() {
        // Runs 200 ms later and quits if the view has been destroyed by then. Width is
        // MATCH_PARENT (-1). The WRAP_CONTENT (-2) height is overwritten with the float
        // container's current height, so a 300 px container gives a 300 px footer.
        Handler().postDelayed({
            val root = view ?: return@postDelayed
            val lp = AbsListView.LayoutParams(-1, -2).also {
                it.height = root.findViewById<FrameLayout>(R.id.float_dialog_layout).height
            }
            // The footer is created and added once; later calls only resize it.
            if (footerView == null) {
                footerView = TextView(LocalInfo.getInstance().context)
                // Colour 0 is fully transparent, so the footer only takes up space.
                footerView!!.setBackgroundColor(0)
                val expandList = root.findViewById<PullToRefreshExpandableListView>(R.id.cameralist_elv)
                    .refreshableView
                expandList?.addFooterView(footerView)
            }
            footerView!!.layoutParams = lp

        }, 200)
    }

    /**
     * The start, success and error callbacks for channel loading each run the base handling first
     * and then the visibility-gated refresh.
     */
    override fun onLoadCameraStart(deviceSerial: String) {
        super.onLoadCameraStart(deviceSerial)
        refreshOnVisibleChange(deviceSerial)
    }

    override fun onLoadCamera(deviceSerial: String, cameras: List<CameraInfoExt>) {
        super.onLoadCamera(deviceSerial, cameras)
        refreshOnVisibleChange(deviceSerial)
    }

    override fun onLoadCameraError(deviceSerial: String, error: Exception) {
        super.onLoadCameraError(deviceSerial, error)
        refreshOnVisibleChange(deviceSerial)
    }

    /**
     * 判断当前加载通道的设备是否处于可见范围内，可见时刷新列表
     * @param deviceSerial  设备序列号
     */
    private fun refreshOnVisibleChange(deviceSerial: String) {
        // Example: with visible positions 3 to 10, a group at 5 reloads, 2 returns early and 12
        // does nothing.
        val firstPosition = requireView().findViewById<PullToRefreshExpandableListView>(R.id.cameralist_elv)
            .refreshableView?.firstVisiblePosition
        val lastPosition = requireView().findViewById<PullToRefreshExpandableListView>(R.id.cameralist_elv)
            .refreshableView?.lastVisiblePosition

        val groupPosition = mAdapter.findGroupPosition(deviceSerial)
        // Both are null when the pull-to-refresh view has no inner list, and then nothing is
        // refreshed.
        if (firstPosition == null || lastPosition == null) return

        // Loading is ignored when the group lies above the first visible row. When the group is
        // below the last visible row, the lastPosition test fails and no refresh happens.
        if (firstPosition > groupPosition) return
        if (lastPosition >= groupPosition) {
            showLoading()
        }
    }

    /**
     * Remembers the device so that a later context-menu choice acts on it.
     */
    override fun onDeviceSwitch(deviceInfo: IDeviceInfo) {
        super.onDeviceSwitch(deviceInfo)
        this.selectedDevice = deviceInfo
    }

    /**
     * The menu item id selects the action: 0 calls onDeviceOffline and any other id calls
     * onDeviceLongClick on the remembered device. The superclass result is always returned.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val groupPos = item.itemId
        if (selectedDevice != null) {
            if (groupPos == 0) {
                onDeviceOffline(selectedDevice!!)
            } else {
                onDeviceLongClick(selectedDevice!!)
            }
        }

        return super.onContextItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
