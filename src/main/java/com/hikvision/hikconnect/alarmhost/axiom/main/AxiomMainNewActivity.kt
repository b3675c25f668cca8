/*
 * Shows the main screen of an alarm hub device: a pull-to-refresh scroll view wraps a horizontally
 * paged RecyclerView with one page per subsystem, and the activity is the view side of a presenter
 * contract. Reloads run through refreshMode. setDefendState stores a mode and starts refreshing,
 * the refresh listener copies that mode into the presenter's loadMode to pick what to reload, and
 * setDefendState(false) sets it back to 0 so a plain pull reloads everything. Vertical scroll
 * callbacks track pageState and switch the subsystem controls and horizontal paging. EventBus
 * events, registered at the end of onCreate and unregistered in onDestroy, patch arm states,
 * reload tabs, rename the title or close the screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.recyclerview.widget.PagerSnapHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.model.SubsysStatusInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity
import com.hikvision.hikconnect.alarmhost.axiom.util.LogoutManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.widget.LinearLayoutManagerForScrollable
import com.hikvision.hikconnect.alarmhost.widget.PullToRefreshObservableScrollView
import com.hikvision.hikconnect.alarmhost.widget.SubsysGuide
import com.hikvision.hikconnect.axiom2.widget.OneKeyAlarmDialog
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.alarm.AlarmHostMsgType
import com.hikvision.hikconnect.sdk.alarm.AlarmType
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.evaluate.AppMarketEvaluateUtils
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.Push2RefreshAxiomEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateDeviceNameEvent
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.axiom2.http.bean.constant.InternetStatus
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager

import kotlinx.android.synthetic.main.activity_axiom_new_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AxiomMainNewActivity : BaseAxiomActivity(), AxiomMainNewContract.View, PullToRefreshObservableScrollView.ScrollViewListener,
        OneKeyAlarmDialog.OneKeyAlarmListener {
    private val tag: String = AxiomMainNewActivity::class.java.simpleName
    /**
     * Read once at construction, so the hub manager must already hold the selected device before
     * launch; deviceDeleted compares incoming serials with this value.
     */
    private val deviceId: String = AxiomHubDataManager.getInstance().getDeviceSerial()
    private val isDeviceShared: Boolean = AxiomHubDataManager.getInstance().isShared()
    // 1: UP, 2: MIDDLE, 3: DOWN
    private var pageState = 1
    /**
     * Stays 1000 until the first global layout measures the scroll content. It is handed to the
     * adapter only when the adapter is created, so a list that arrives before layout gets this
     * default.
     */
    private var maxHeight = 1000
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

    private var subsysGuide: SubsysGuide? = null
    private var horizontalLayoutManager: LinearLayoutManagerForHorizontalScrollable? = null
    private var adapter: AxiomMainNewAdapter? = null
    private var presenter: AxiomMainNewPresenter? = null
    private var alertDialog: AlertDialog? = null
    /**
     * 0 means no specific reload was requested. setDefendState stores 1–5 here, and the refresh
     * listener turns 0 into 3 before passing the value to the presenter.
     */
    private var refreshMode = 0
    private var pageChangeListener: RecyclerViewPagerChangeListener? = null
    private var deviceInfoExt: DeviceInfoExt? = null
    /**
     * Kept so that a second request while a dialog is on screen is ignored. onAlarmTimeout clears
     * it.
     */
    private var oneKeyAlarmDialog: OneKeyAlarmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_axiom_new_main)
        // A missing local device leaves every flag below false and the type and title null,
        // through the safe-call chain.
        deviceInfoExt = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        AxiomHubDataManager.getInstance().setSupportPaging(deviceInfoExt?.deviceSupport?.supportPaging == 1)
        AxiomHubDataManager.getInstance().setSupportMultiSubsys(deviceInfoExt?.deviceSupport?.supportMultiSubsys == 1)
        AxiomHubDataManager.getInstance().setDeviceType(deviceInfoExt?.deviceInfo?.deviceType)
        // Created after the hub flags are stored and before the listeners below, which call into
        // it; the page listener unwraps it with !!.
        presenter = AxiomMainNewPresenter(this, this)
        // 好评应用弹窗
        AppMarketEvaluateUtils.startEvaluate()

        title_bar.setTitle(deviceInfoExt?.deviceInfo?.name)
        // Calls updateGlobalStatus before finish, as onBackPressed does, so both ways out report
        // the status.
        title_bar.addBackButton {
            presenter?.updateGlobalStatus()
            finish()
        }
        title_bar.addRightButton(R.drawable.title_setting) {
            val intent = Intent(this, AxiomSettingActivity::class.java)
            startActivity(intent)
        }
        if (!isDeviceShared) {
            // 共享入口
            if (Platform.isDebugBuild()) {
                title_bar.addRightButton(R.drawable.title_share) {
                    // deviceInfoEx is unwrapped with !!, so a tap throws if the device or its
                    // extended info was not found in onCreate.
                    ARouter.getInstance().navigation(ShareReactService::class.java).gotoShareDevice(this,
                            deviceInfoExt?.deviceInfoEx!!)
                }
            } else {
                title_bar.addRightButton(R.drawable.title_share) {
                    ARouter.getInstance().navigation(ShareReactService::class.java).gotoShareDevice(this,
                            deviceInfoExt?.deviceInfoEx!!)
                }
            }

        }
        scroll_view.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
                return if (isHeader)
                    PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
                else
                    PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
            }
        })
        // Only a pull from the top of the content starts a refresh.
        scroll_view.setMode(IPullToRefresh.Mode.PULL_FROM_START)
        // Example: a plain user pull with refreshMode 0 becomes mode 3 and loads communication,
        // battery and subsystems. After setDefendState(true, 4) only the external devices reload.
        // Modes 1 and 2 reload only subsystems, and any other value loads nothing.
        scroll_view.setOnRefreshListener { _, _ ->
            if (refreshMode == 0) {
                refreshMode = 3
            }
            presenter?.let {
                it.loadMode = refreshMode
                when (it.loadMode) {
                    1, 2 -> {
                        it.loadSubsysInfo()
                    }
                    3 -> {
                        it.getCommunication()
                        it.getBattery()
                        it.loadSubsysInfo()
                    }
                    4 -> {
                        it.loadExtDevStatus()
                    }
                    5 -> {
                        it.loadZoneList()
                    }
                    else -> {
                    }
                }
            }

        }
        horizontalLayoutManager = LinearLayoutManagerForHorizontalScrollable(this)
        // A 16-view cache and a prefetch of 16 keep the subsystem pages built while the user
        // swipes between them.
        rv_content.setItemViewCacheSize(16)
        horizontalLayoutManager?.setInitialPrefetchItemCount(16)
        rv_content.layoutManager = horizontalLayoutManager
        // The snap helper moves exactly one page per fling. The listener gets the helper so it can
        // find the snapped page and report it to the presenter.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(rv_content)
        pageChangeListener = RecyclerViewPagerChangeListener(helper, presenter!!)
        rv_content.addOnScrollListener(pageChangeListener!!)
        scroll_view.setScrollViewListener(this)
        // The retry tap hides the failure label and starts a refresh through setDefendState with
        // no mode argument.
        tv_load_fail.setOnClickListener {
            tv_load_fail.visibility = View.GONE
            setDefendState(true)
        }
        // Runs once: it removes itself after the first layout. Example: content height 1500 px and
        // 55 dp = 165 px at density 3 give maxHeight 1335. A null view falls back to 1000 before
        // the subtraction.
        scroll_view.refreshableView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = scroll_view.refreshableView?.height
                maxHeight = (height ?: 1000) - Utils.dpToPx(this@AxiomMainNewActivity, 55f)
                LogUtil.printDebug("显示区域高度", "height:$height,mMaxHeight:$maxHeight")
                scroll_view.refreshableView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
        // Registered before refreshing starts, so events raised by the first load are received.
        EventBus.getDefault().register(this)
        // Shows the refreshing state at start. With refreshMode still 0, the listener treats the
        // refresh as a full reload.
        scroll_view.setRefreshing(true)

        presenter?.let { presenter ->
            if (presenter.hasControlPermission) {
                // 预加载安防相关cap和获取用户信息
                presenter.getUsers()
            }
        }
    }


    override fun onResume() {
        // Set again on every resume under this class's name. onDestroy destroys the same instance.
        LogoutManager.getInstance().initHandler(AxiomMainNewActivity::class.java.simpleName)
        super.onResume()
    }

    override fun onDestroy() {
        // Clears a pending dialog timeout and dismisses the dialog so neither outlives the window,
        // before EventBus is unregistered.
        handler.removeCallbacksAndMessages(null)
        alertDialog?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        LogoutManager.destroy(LogoutManager.getInstance())
    }

    override fun onBackPressed() {
        presenter?.updateGlobalStatus()
        super.onBackPressed()
    }

    /**
     * Results with RESULT_OK under request code 1001 reload the external devices (mode 4), and
     * under 1002 the zones (mode 5). Any other code or a cancelled result changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                setDefendState(true, 4)
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                setDefendState(true, 5)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshSubsysEvent) {
        // Type 1 reloads subsystems. Types 2 and 3 first switch the presenter's subsystem mode and
        // then reload the zones or the external devices that tab shows.
        if (event.subsysType == 1) {
            setDefendState(true, 2)
        } else if (event.subsysType == 2) {
            presenter?.setSubsysMode(1)
            setDefendState(true, 5)
        } else if (event.subsysType == 3) {
            presenter?.setSubsysMode(2)
            setDefendState(true, 4)
        }
    }

    /**
     * The count is set before the position so the position falls within the new count.
     */
    override fun showSubsysState(position: Int, count: Int) {
        indicator.setCount(count)
        indicator.setPosition(position)
    }

    override fun showArmingProgress(arm: Int) {
        // -1 shows the all-subsystems label; any other value is formatted into the subsystem name
        // string.
        when (arm) {
            -1 -> tv_small_system_name.setText(R.string.all_subsys)
            else -> {
                tv_small_system_name.text = getString(R.string.subsystem_name_format, arm)
            }
        }
    }

    /**
     * code is a battery percentage. Example: 50 picks battery_30_100, w is half the width of that
     * same image, and scale is 0.5. For 25, battery_20_30 is scaled to a quarter of the full
     * image's width, measured against its own width. The scale never drops below 0.1, so 0 still
     * shows a sliver, and height is never scaled.
     */
    override fun showErrorCode(code: Int) {
        fl_battery.visibility = View.VISIBLE
        val imageView = iv_battery
        val batteryBitmap = getBatteryBitmap(code)
        val w = (getBatteryBitmap(100).width * code / 100f).toInt()
        val matrix = Matrix()
        val scale = w.toFloat() / batteryBitmap.width
        matrix.postScale(if (scale < 0.1) 0.1f else scale, 1f)
        val bitmap = Bitmap.createBitmap(batteryBitmap, 0, 0, batteryBitmap.width,
                batteryBitmap.height, matrix, false)
        imageView.setImageBitmap(bitmap)
    }

    /**
     * Joins at most 10 zone names with commas and adds "..." when there are more. Example: 12
     * zones show the first ten followed by "...".
     */
    override fun showZoneList(list: List<String>, showContinueTip: Boolean) {
        val error = StringBuilder()
        for ((index, item) in list.withIndex()) {
            if (index == 10) {
                break
            }
            val append = error.length > 0
            if (append) {
                error.append(", ")
            }
            error.append(item)
        }
        if (list.size > 10) {
            error.append("...")
        }
        if (showContinueTip) {
            val append = error.length > 0
            if (append) {
                // The line break separates the zone list from the continue-arming tip, and is left
                // out when there are no names.
                error.append("\r\n")
            }
            error.append(getString(R.string.continue_arm_tip))
            // Confirm continues arming (true) and cancel stops it (false). Both clear the
            // 60-second timeout first so it cannot dismiss a later dialog.
            alertDialog = AlertDialog.Builder(this@AxiomMainNewActivity)
                    .setMessage(error.toString())
                    .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { _, _ ->
                        handler.removeCallbacksAndMessages(null)
                        presenter?.setSubsysArmState(true)
                    })
                    .setNegativeButton(R.string.hc_public_cancel, DialogInterface.OnClickListener { _, _ ->
                        handler.removeCallbacksAndMessages(null)
                        presenter?.setSubsysArmState(false)
                    })
                    .setCancelable(false).create()
        } else {
            // Without the tip there is only one button, labelled cancel, which reports false.
            alertDialog = AlertDialog.Builder(this@AxiomMainNewActivity)
                    .setMessage(error.toString())
                    .setPositiveButton(R.string.hc_public_cancel,
                            DialogInterface.OnClickListener { _, _ ->
                                presenter?.setSubsysArmState(false)
                            })
                    .setCancelable(false).create()
        }
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.show()
        // Any earlier timer is cleared first, so only the newest dialog's 60 s countdown runs. The
        // handler dismisses whichever dialog alertDialog holds then.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(0, 60000)
    }

    override fun refreshView() {
        adapter?.notifyDataSetChanged()
    }

    override fun scrollToTop() {
        scroll_view.refreshableView?.scrollTo(0, 0)
    }

    /**
     * Thresholds: above 30, 21 to 30, and 20 or less, which includes zero and negative codes.
     */
    private fun getBatteryBitmap(code: Int): Bitmap {
        return when {
            code > 30 -> BitmapFactory.decodeResource(resources, R.drawable.battery_30_100)
            code > 20 -> BitmapFactory.decodeResource(resources, R.drawable.battery_20_30)
            else -> BitmapFactory.decodeResource(resources, R.drawable.battery_0_20)
        }
    }

    override fun showCommuniStatus(communiStatusResp: CommuniStatusResp) {
        // A null status, BREAK or NORMAL hides both Ethernet icons, and IPCONFLICT shows both. Any
        // other status leaves them as they are.
        val wiredStatus = InternetStatus.getInternetStatus(communiStatusResp.wired)
        wiredStatus?.let {
            when (it) {
                InternetStatus.BREAK, InternetStatus.NORMAL -> {
                    iv_ethernet.visibility = View.GONE
                    iv_ethernet_fault.visibility = View.GONE
                }
                InternetStatus.IPCONFLICT -> {
                    iv_ethernet.visibility = View.VISIBLE
                    iv_ethernet_fault.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        } ?: run {
            iv_ethernet.visibility = View.GONE
            iv_ethernet_fault.visibility = View.GONE
        }
    }

    /**
     * With true, it stores the reload mode, scrolls to the top and starts the refresh that the
     * listener acts on. With false, it resets the mode to 0 and ends the refresh animation.
     */
    override fun setDefendState(isArm: Boolean, mode: Int) {
        if (isArm) {
            refreshMode = mode
            scroll_view.refreshableView?.scrollTo(0, 0)
            scroll_view.setRefreshing(true)
        } else {
            refreshMode = 0
            scroll_view.onRefreshComplete()
        }
    }

    override fun showSubsysGuideDelayed() {
        // Uses a new main-thread Handler rather than the dialog handler, so onDestroy does not
        // cancel it; showSubsysGuide checks isFinishing instead.
        Handler().postDelayed({
            showSubsysGuide()
        }, 1000)
    }

    override fun showStatusCode(position: Int) {
        // lastPosition is updated before the jump so the page listener's record matches the page
        // shown. The jump has no animation.
        pageChangeListener?.lastPosition = position
        rv_content.scrollToPosition(position)
    }

    /**
     * Only changes the error labels before the first list has arrived (adapter still null). A
     * server exception shows the network error; any other code shows the retryable load-failure
     * label.
     */
    override fun showDelay(error: Int) {
        if (adapter == null) {
            if (error == ErrorHandler.ERROR_CODE.SERVER_EXCEPTION.errorCode) {
                tv_net_error.visibility = View.VISIBLE
                tv_load_fail.visibility = View.GONE
            } else {
                tv_net_error.visibility = View.GONE
                tv_load_fail.visibility = View.VISIBLE
            }
        }

    }

    override fun onScrollToTop() {
        LogUtil.printDebug(tag, "滑动到顶部")
        // At the top, the subsystem controls are disabled and the switch state is set to true.
        pageState = 1
        presenter?.setAllSubsysEnabled(false)
        presenter?.updateSwitchState(true)
    }

    override fun onScrollToBottom() {
        // Runs only on the first bottom callback until another position changes pageState.
        if (pageState != 3) {
            pageState = 3
            presenter?.setAllSubsysEnabled(false)
            presenter?.updateSwitchState(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTitle(event: UpdateDeviceNameEvent) {
        title_bar.setTitle(event.deviceName)
    }

    override fun onScrollMiddle() {
        // Only the middle position enables the subsystem controls. showArmResult(null) turns
        // horizontal paging off in this same state.
        pageState = 2
        presenter?.setAllSubsysEnabled(true)
        presenter?.updateSwitchState(false)
    }

    override fun onScrolled(index: Int) {
        presenter?.let {
            val selectedIndex = it.selectedIndex
            // Progress is forwarded only when a subsystem is selected and its id is not -1. The
            // call goes through the presenter's view reference.
            if (selectedIndex != null && it.subsysList[selectedIndex].subsysId != -1) {
                it.view.showProgress(index)
            }

        }
    }

    /**
     * Moves the three failure labels in each visible page down as the content scrolls. Example:
     * index 100 gives the add-device label 95 dp + 35 px and the zone label 80 dp + 30 px. The
     * device label copies the zone label's margin. Holders of other types are skipped.
     */
    override fun showProgress(index: Int) {
        val count = rv_content.childCount
        for (i in 0..count) {
            rv_content.getChildAt(i)?.let {
                val childViewHolder = rv_content.getChildViewHolder(it)
                if (childViewHolder != null && childViewHolder is AxiomMainNewAdapter.ViewHolder) {
                    val holder = childViewHolder as AxiomMainNewAdapter.ViewHolder
                    val fail1ParentLayoutParams = holder.addDeviceText.layoutParams as RelativeLayout.LayoutParams
                    fail1ParentLayoutParams.topMargin = Utils.dpToPx(this, 95f) + (index * 0.35f).toInt()
                    holder.addDeviceText.layoutParams = fail1ParentLayoutParams

                    val fail2ParentLayoutParams = holder.zoneLoadFailText.layoutParams as RelativeLayout.LayoutParams
                    fail2ParentLayoutParams.topMargin = Utils.dpToPx(this, 80f) + (index * 0.3f).toInt()
                    holder.zoneLoadFailText.layoutParams = fail2ParentLayoutParams

                    val fail3ParentLayoutParams = holder.deviceLoadFailText.layoutParams as RelativeLayout.LayoutParams
                    fail3ParentLayoutParams.topMargin = fail2ParentLayoutParams.topMargin
                    holder.deviceLoadFailText.layoutParams = fail3ParentLayoutParams
                }
            }
        }
    }

    override fun showOneKeyAlarmDialog() {
        // A dialog that is already showing blocks a new one; otherwise a fresh dialog is always
        // built, even if the old reference remains.
        if (oneKeyAlarmDialog != null) {
            val dialog = oneKeyAlarmDialog!!.dialog
            if (dialog != null && dialog.isShowing) {
                return
            }
        }
        oneKeyAlarmDialog = OneKeyAlarmDialog()
        oneKeyAlarmDialog?.listener = this
        oneKeyAlarmDialog?.show(supportFragmentManager, "one_key_alarm")
    }

    override fun showSubsysMessage(code: Int, message: String) {
        // Builds a new fragment on every call, tagged "arm_process".
        ArmProcessDialogFragment.newInstance(code, message).show(supportFragmentManager, "arm_process")
    }

    private fun showSubsysGuide() {
        // This runs 1 s after showSubsysGuideDelayed, so it is skipped if the activity has begun
        // finishing in the meantime.
        if (!isFinishing) {
            if (subsysGuide == null) {
                subsysGuide = SubsysGuide(this)
            }
            subsysGuide?.show(indicator)
        }
    }


    override fun showSubsysList(subsysList: ArrayList<SubsysStatusInfo>) {
        // The adapter is built once, from the first list and maxHeight. Later calls only notify
        // it, so the list passed first must be the one the presenter keeps updating.
        if (adapter == null) {
            adapter = AxiomMainNewAdapter(this, subsysList, presenter!!, maxHeight)
            rv_content.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
        // The subsystem name and page indicator appear only when there is more than one subsystem.
        if (subsysList.size > 1) {
            tv_small_system_name.visibility = View.VISIBLE
            indicator.visibility = View.VISIBLE
        } else {
            tv_small_system_name.visibility = View.GONE
            indicator.visibility = View.GONE
        }
    }

    /**
     * Sets scrollEnabled on the inner device and zone lists of each visible page to isLoading. A
     * list with any other layout manager gets a new LinearLayoutManagerForScrollable with that
     * setting.
     */
    override fun setLoading(isLoading: Boolean) {
        rv_content.childCount.let {
            for (i in 0..it) {
                rv_content.getChildAt(i)?.let {
                    val childViewHolder = rv_content.getChildViewHolder(it)
                    if (childViewHolder != null && childViewHolder is AxiomMainNewAdapter.ViewHolder) {
                        val holder = childViewHolder as AxiomMainNewAdapter.ViewHolder
                        val manager = holder.deviceRecycler.layoutManager
                        if (manager != null && manager is LinearLayoutManagerForScrollable) {
                            manager.scrollEnabled = isLoading
                        } else {
                            holder.deviceRecycler.layoutManager = LinearLayoutManagerForScrollable(this@AxiomMainNewActivity).apply {
                                scrollEnabled = isLoading
                            }
                        }
                        val zoneManager = holder.zoneRecycler.layoutManager
                        if (zoneManager != null && zoneManager is LinearLayoutManagerForScrollable) {
                            zoneManager.scrollEnabled = isLoading
                        } else {
                            holder.zoneRecycler.layoutManager = LinearLayoutManagerForScrollable(this@AxiomMainNewActivity).apply {
                                scrollEnabled = isLoading
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Enables or disables horizontal paging; with no value it follows the current page state.
     */
    override fun showArmResult(success: Boolean?) {
        if (success == null) {
            // A null result turns paging on at the top and bottom positions and off in the middle.
            horizontalLayoutManager?.isHorizontalScrollEnabled = pageState != 2
        } else {
            horizontalLayoutManager?.isHorizontalScrollEnabled = success
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun push2refresh(event: Push2RefreshAxiomEvent) {
        // Pushes that arrive while a refresh is running are dropped.
        if (scroll_view.isRefreshing()) {
            return
        }

        presenter?.subsysList?.forEach {
            // The order of checks matters. The alarm type ids are tested first, and the generic
            // alarm event type only if none of them match. ARMING_FAIL resets a subsystem to
            // DISARM only if it was still ARMING. The subsystem's name field carries the arm way
            // value.
            if (it.subsysId == event.alarmLogInfo.partitionNo) {
                val alarmTypeId = event.alarmLogInfo.alarmTypeId
                if (alarmTypeId == AlarmType.ARMING.id) {
                    it.name = ArmWay.AWAY.value
                } else if (alarmTypeId == AlarmType.STAY_ARMING.id) {
                    it.name = ArmWay.STAY.value
                } else if (alarmTypeId == AlarmType.ARMING_FAIL.id) {
                    if (it.name == ArmWay.ARMING.value) {
                        it.name = ArmWay.DISARM.value
                    }
                } else if (alarmTypeId == AlarmType.DISARMING.id) {
                    it.name = ArmWay.DISARM.value
                } else if (alarmTypeId == AlarmType.CLEAR_ALARM.id) {
                    it.checked = false
                } else if (event.alarmLogInfo.eventType == AlarmHostMsgType.ALARM.type) {
                    it.checked = true
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sends the alarm through the presenter, then drops the dialog reference so the next request
     * builds a new dialog.
     */
    override fun onAlarmTimeout(){
        presenter?.sendOneKeyAlarm()
        oneKeyAlarmDialog = null
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deviceDeleted(event: DeviceDeleteEvent) {
        // Closes only when the deleted serial matches this screen's device.
        if (event.deviceSerial == deviceId) {
            finish()
        }
    }
}
