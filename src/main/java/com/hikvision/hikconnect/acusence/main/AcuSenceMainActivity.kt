/*
 * Shows one device's subsystems and zones as two pages of a ViewPager inside a pull-to-refresh
 * scroll view, and sends arm, disarm and alarm-clear actions to AcuSenceMainPresenter. onCreate
 * resolves the device from the intent extra and finishes at once if it is not found locally. Each
 * pull-to-refresh runs presenter loads chosen by refreshType, and the presenter answers through
 * the View callbacks, which hand the lists to the fragments at adapter positions 0 and 1. EventBus
 * events set refreshType and then start a new refresh, and scroll position decides whether the
 * fragments are enabled.
 */
package com.hikvision.hikconnect.acusence.main

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.acusence.eventbus.RefreshAllEvent
import com.hikvision.hikconnect.acusence.eventbus.RefreshZoneNameEvent
import com.hikvision.hikconnect.acusence.main.adapter.MainFragmentAdapter
import com.hikvision.hikconnect.acusence.main.model.SubsysActionItemInfo
import com.hikvision.hikconnect.acusence.main.model.SubsysInfo
import com.hikvision.hikconnect.acusence.main.model.ZoneInfo
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.acusence.widget.ActionSheetListDialog
import com.hikvision.hikconnect.acusence.widget.PullToRefreshObservableScrollView
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateDeviceNameEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import kotlinx.android.synthetic.main.activity_acusence_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * AcuSence main Page.
 */
class AcuSenceMainActivity : BaseActivity(), View.OnClickListener, AcuSenceMainContract.View, ActionSheetListDialog.ActionSheetListClickListener {
    /**
     * The refresh types pick which presenter loads the next refresh runs: DEVICE runs only
     * fetchSubSysStatus, ALL runs only loadZones, and SUBSYS runs both.
     */
    companion object {
        const val REFRESH_TYPE_ALL = 2
        const val REFRESH_TYPE_DEVICE = 1
        const val REFRESH_TYPE_SUBSYS = 3
    }

    private var deviceId: String? = null
    private var deviceInfo: DeviceInfoExt? = null
    private var fragmentAdapter: MainFragmentAdapter? = null
    /**
     * Mirrors the highlighted tab (0 or 1) and is handed to the presenter through getFilterIndex.
     */
    private var selectedTab: Int = 0
    /**
     * Starts as SUBSYS, so the refresh begun at the end of onCreate loads both status and zones.
     * showEmpty, dismissLoading and refreshAll set it back to SUBSYS, while refreshChannelName
     * switches it to ALL.
     */
    private var refreshType: Int = REFRESH_TYPE_SUBSYS
    // 1: scrolled to bottom, 2: scrolled to top, 3: in between
    private var scrollState = 1


    /**
     * Created on first access, with this activity as both the context and the contract view.
     */
    val presenter: AcuSenceMainPresenter by lazy {
        AcuSenceMainPresenter(this, this)
    }
    /**
     * Feeds the subsystem action sheet. After showSubsys, position 0 is always the extra "all"
     * entry with id -1, so each real subsystem sits one position later than in the list the
     * presenter passed in.
     */
    val subsysItems = arrayListOf<SubsysActionItemInfo>()
    var subsysActionSheet: ActionSheetListDialog<SubsysActionItemInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acusence_main)
        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // Stored on the shared AcuSenceDataManager so other code can read which device is open.
        AcuSenceDataManager.currentId = deviceId
        deviceInfo = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        if (deviceInfo == null) {
            // Returns before EventBus registration and view setup, so no subscriber or listener is
            // attached for a missing device.
            finish()
            return
        }

        // Registration lets the @Subscribe handlers below run on the main thread; onDestroy undoes
        // it.
        EventBus.getDefault().register(this)

        title_bar.setTitle(deviceInfo?.deviceInfoEx?.alias)
        title_bar.addRightButton(R.drawable.title_setting, View.OnClickListener {
            val deviceSettingService = ARouter.getInstance().navigation(DeviceSettingService::class.java)
            deviceSettingService.openDeviceSettingForSerial(this, deviceId!!)
        })
        Platform.getCurrent()
        title_bar.updateLayout()
        fragmentAdapter = MainFragmentAdapter(this.supportFragmentManager)
        view_pager.adapter = fragmentAdapter
        // The pager has two pages, so a limit of 2 keeps the page that is not shown alive while
        // the user swipes between them.
        view_pager.offscreenPageLimit = 2

        val scrollViewObserver = scroll_view.getRefreshableView()?.viewTreeObserver
        if (scrollViewObserver != null) {
            // One-shot listener: once the scroll view has its size, the pager is made 55dp shorter
            // than it, and the listener then removes itself so later layout passes keep that
            // height. Example: a 1000px scroll view at density 2 gives 1000 - 110 = 890px.
            scrollViewObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val height = scroll_view.getRefreshableView()?.height
                    val layoutParams = view_pager.layoutParams
                    layoutParams.height = height!! - Utils.dpToPx(this@AcuSenceMainActivity, 55f).toInt()
                    view_pager.layoutParams = layoutParams

                    val viewTreeObserver = scroll_view.getRefreshableView()?.viewTreeObserver
                    if (viewTreeObserver != null) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }

            })
        }

        // Fragments are enabled only while the scroll view is at its top; at the bottom or
        // mid-scroll they are disabled. The state 3 check makes onScrolling disable them once per
        // scroll rather than on every event.
        scroll_view.setScrollViewListener(object : PullToRefreshObservableScrollView.ScrollViewListener {
            override fun onReachTop() {
                scrollState = 2
                fragmentAdapter?.setFragmentsEnabled(true)
            }

            override fun onReachButtom() {
                scrollState = 1
                fragmentAdapter?.setFragmentsEnabled(false)
            }

            override fun onScrolling() {
                if(scrollState != 3) {
                    scrollState = 3
                    fragmentAdapter?.setFragmentsEnabled(false)
                }

            }
        })

        // A pull from the start uses a header without a time line, and any other pull uses the
        // normal footer. Mode PULL_FROM_START below means only the header appears.
        scroll_view.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, isPullToRefresh: Boolean): LoadingLayout {
                return if (isPullToRefresh) {
                    PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
                } else {
                    PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
                }
            }
        })

        scroll_view.mode = IPullToRefresh.Mode.PULL_FROM_START
        // Each refresh reads refreshType at the moment it fires, so the event handlers must set it
        // before they set isRefreshing.
        scroll_view.setOnRefreshListener { _, _ ->
            when(refreshType) {
                REFRESH_TYPE_DEVICE -> {
                    presenter.fetchSubSysStatus()
                }
                REFRESH_TYPE_ALL -> {
                    presenter.loadZones()
                }
                REFRESH_TYPE_SUBSYS -> {
                    presenter.fetchSubSysStatus()
                    presenter.loadZones()
                }
            }
        }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab highlight in step when the user swipes. A tab click calls
            // updateTabState and then sets currentItem, which can call it a second time with the
            // same index.
            override fun onPageSelected(position: Int) {
                updateTabState(position)
            }

        })
        iv_away_arm.setOnClickListener(this)
        iv_stay_arm.setOnClickListener(this)
        iv_all_disarm.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        rly_subsys_tab.setOnClickListener(this)
        rly_device_tab.setOnClickListener(this)
        updateTabState(0)
        scroll_view.setRefreshing(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only indices 0 and 1 change the views; any other value only updates selectedTab. Both tab
     * dots are hidden in either case, and the operation bar shows only for tab 0.
     */
    private fun updateTabState(index: Int) {
        selectedTab = index
        when (index) {
            0 -> {
                rly_subsys.isSelected = true
                rly_device.isSelected = false
                tv_subsys.isSelected = true
                tv_device.isSelected = false
                point_subsys.visibility = View.GONE
                point_device.visibility = View.GONE
                tv_subsys.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_device.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                ly_subsys_operate.visibility = View.VISIBLE
            }
            1 -> {
                rly_device.isSelected = true
                rly_subsys.isSelected = false
                tv_subsys.isSelected = false
                tv_device.isSelected = true
                point_subsys.visibility = View.GONE
                point_device.visibility = View.GONE
                tv_subsys.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_device.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                ly_subsys_operate.visibility = View.GONE
            }
        }
    }

    override fun showSubsys(subsysList: List<SubsysInfo>) {
        subsysItems.clear()
        // A blank or null name falls back to the formatted string with the id. For example,
        // subsystem 3 with no name is labelled by formatting subsystem_name_format with 3.
        subsysItems.addAll(subsysList.map {
            SubsysActionItemInfo(it.subsysId, if (it.name.isNullOrEmpty())
                getString(R.string.subsystem_name_format, it.subsysId) else it.name!!)
        })
        subsysItems.add(0, SubsysActionItemInfo(-1, getString(R.string.all_subsys)))
        // The adapter's list is read by position and checked by type, so nothing happens if it is
        // null or holds another fragment there.
        val subsysFragment = fragmentAdapter?.fragments?.get(0)
        if (subsysFragment is SubsysFragment) {
            subsysFragment.showSubsys(subsysList)
        }
    }

    override fun showZone(zoneList: List<ZoneInfo>) {
        val zoneFragment = fragmentAdapter?.fragments?.get(1)
        if (zoneFragment is ZoneFragment) {
            zoneFragment.showZone(zoneList)
        }
    }

    override fun getFilterIndex(): Int {
        return selectedTab
    }

    /**
     * Stops the refresh indicator and resets the next refresh to load both status and zones.
     */
    override fun showEmpty() {
        refreshType = REFRESH_TYPE_SUBSYS
        scroll_view.onRefreshComplete()
    }

    override fun dismissLoading() {
        refreshType = REFRESH_TYPE_SUBSYS
        scroll_view.isRefreshing = true
    }

    /**
     * Writes the chosen subsystem name into the zone page's filter view, if that page is a
     * ZoneFragment.
     */
    override fun showMessage(subsysName: String) {
        val zoneFragment = fragmentAdapter?.fragments?.get(1)
        if (zoneFragment is ZoneFragment) {
            zoneFragment.filterView?.text = subsysName
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_away_arm -> {
                // Each bar action first sets selectedSubsysNo to -1, the same id as the "all"
                // entry in subsysItems, before the presenter call.
                presenter.selectedSubsysNo = -1
                presenter.armSubsys(ArmWay.AWAY)
            }
            R.id.iv_stay_arm -> {
                presenter.selectedSubsysNo = -1
                presenter.armSubsys(ArmWay.STAY)
            }
            R.id.iv_all_disarm -> {
                presenter.selectedSubsysNo = -1
                presenter.disarmSubsys()
            }
            R.id.iv_clear -> {
                presenter.selectedSubsysNo = -1
                presenter.clearAlarm()
            }
            R.id.rly_subsys_tab -> {
                updateTabState(0)
                // Changing currentItem also fires onPageSelected, which updates the tab again with
                // the same index.
                view_pager.currentItem = 0
            }
            R.id.rly_device_tab -> {
                updateTabState(1)
                view_pager.currentItem = 1
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshZoneName(event: RefreshZoneNameEvent) {
        // Passes the renamed zone's name and id to the presenter; no refresh is started here.
        presenter.refreshZoneName(event.zoneName, event.zoneId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAll(event: RefreshAllEvent) {
        refreshType = REFRESH_TYPE_SUBSYS
        // Resets to SUBSYS before the refresh starts, so both status and zones are reloaded.
        scroll_view.isRefreshing = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDeviceName(event: UpdateDeviceNameEvent) {
        // Only the title text changes; deviceInfo is not reloaded.
        title_bar.setTitle(event.deviceName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshChannelName(event: UpdateChannelListEvent) {
        // Switches to ALL, so the refresh that starts here reloads only the zones.
        refreshType = REFRESH_TYPE_ALL
        scroll_view.isRefreshing = true
    }

    override fun onItemClick(subsysPosition: Int) {
        // subsysPosition indexes subsysItems, so position 0 selects the "all" entry (id -1).
        presenter.showSubsysFilterZone(subsysItems[subsysPosition])
    }

    /**
     * Click listener that opens the share-device screen through ShareReactService for the
     * activity's device; the `!!` throws if deviceInfo or its deviceInfoEx is null.
     */
    private class InitView2(private val activity: AcuSenceMainActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val service = ARouter.getInstance().navigation(ShareReactService::class.java)
            service.gotoShareDevice(activity, activity.deviceInfo?.deviceInfoEx!!)
        }
    }
}
