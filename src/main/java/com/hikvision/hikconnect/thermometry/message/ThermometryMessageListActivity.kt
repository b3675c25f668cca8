/*
 * Shows a paged list of temperature-measurement records from a remote repository, with pull-down
 * refresh, pull-up load-more, removable filter chips, a report screen and an Excel export. One
 * mutable request object holds all query state (time range, attribute codes, devices, paging
 * offset), and filterItems mirrors it with one FilterBean per active filter, using type codes 1
 * time, 2 temperature, 3 mask and 4 device. onActivityResult rebuilds both from returned extras,
 * and onFilterItemDelete undoes a single filter. Every such change clears the list, resets the
 * offset and calls requestMessages, whose sequence counter drops responses that are no longer the
 * latest.
 */
package com.hikvision.hikconnect.thermometry.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.library.view.msgfilter.FilterBean
import com.hikvision.hikconnect.library.view.msgfilter.MessageFilterFragment
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ExcelExportService
import com.hikvision.hikconnect.sdk.arouter.FlowGroupArouterService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ThermometryMessageListReq
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageBean
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageListResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.thermometry.R
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.CameraRepository
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraInfo
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import kotlinx.android.synthetic.main.activity_thermometry_message_list.*

/**
 * 体温记录页
 *
 */
class ThermometryMessageListActivity : BaseActivity() {

    // The adapter holds this same list instance, so a change here shows on screen only after
    // notifyDataSetChanged; load-more reads the id of its last element as the paging cursor.
    private val messages: MutableList<ThermometryMessageBean> = arrayListOf()
    private val adapter = ThermometryMessageAdapter(this, messages)

    // Rebuilt in onActivityResult in the order time, temperature, mask, device; positions here are
    // the indexes that onFilterItemDelete receives from the chip fragment.
    private var filterItems: MutableList<FilterBean> = arrayListOf()
    // Created and added to filterContainerFl only the first time any filter becomes active; later
    // filter changes just pass it the new list.
    private var filterFragment: MessageFilterFragment? = null
    private var filterButton: Button? = null

    // Built once from the signed-in account, with phone and email falling back to "" when there is
    // no user info; afterwards it is only mutated in place, never replaced.
    private val request = ThermometryMessageListReq(
            AccountManager.getUserInfo()?.phone ?: "",
            AccountManager.getUserInfo()?.email ?: "",
            AccountManager.getUserInfo()?.username
    )

    // Attached to both the empty and error texts: hides whichever one was tapped, shows the list
    // again and reloads with the waiting dialog.
    private val retryClickListener = View.OnClickListener {
        it.visibility = View.GONE
        messageListRv.visibility = View.VISIBLE
        requestMessages(true)
    }

    companion object {
        /**
         * Debounce: a tap is ignored while clickEnabled is false, and the flag is restored after
         * clickDebounceDelay. Example: taps at 0 ms and 100 ms open one detail screen; a tap at
         * 200 ms opens another.
         */
        private fun onItemClick(activity: ThermometryMessageListActivity, bean: ThermometryMessageBean) {
            if (!activity.clickEnabled) {
                return
            }
            activity.clickEnabled = false
            Handler().postDelayed({ activity.clickEnabled = true }, activity.clickDebounceDelay)
            activity.startActivity(Intent(activity, ImageDetailActivity::class.java).also {
                it.putExtra("com.hikvision.hikconnect.EXTRA_URL", bean.faceURL)
                it.putExtra("com.hikvision.hikconnect.EXTRA_APP_KEY", bean.appKey)
            })
        }

        /**
         * Removes the chip at position and reverts only the request field of that type. Attribute
         * values are 1 for temperature and 2 for mask; remove(1) and remove(2) remove those
         * values, not indexes. Example: attrs [1, 2] minus mask gives [1]; attrs [1] minus
         * temperature falls back to [0], the code for no attribute filter.
         */
        private fun onFilterItemDelete(activity: ThermometryMessageListActivity, position: Int) {
            val removeItem = activity.filterItems.removeAt(position)
            when (removeItem.type) {
                4 -> activity.request.devices.clear()
                1 -> {
                    activity.request.beginTime = ""
                    activity.request.endTime = ""
                }
                2 -> if (activity.request.attrs?.size == 2) {
                    activity.request.attrs?.remove(1)
                } else {
                    activity.request.attrs?.clear()
                    activity.request.attrs?.add(0)
                }
                3 -> if (activity.request.attrs?.size == 2) {
                    activity.request.attrs?.remove(2)
                } else {
                    activity.request.attrs?.clear()
                    activity.request.attrs?.add(0)
                }
            }
            // When the last chip goes, the container is hidden and the plain filter icon replaces
            // the red one.
            if (activity.filterItems.isEmpty()) {
                // hide
                activity.filterContainerFl.visibility = View.GONE
                activity.filterButton?.setBackgroundResource(R.drawable.icon_thermometry_filter)
            }
            // Paging restarts from the first page because the old results no longer match the
            // filter.
            activity.request.offset = ""
            activity.messages.clear()
            activity.adapter.notifyDataSetChanged()
            activity.requestMessages(true)
        }

        /**
         * Reads the active filters back from filterItems; any type that is absent stays null or
         * false, and the dates passed on are the display strings, not the request-format times.
         */
        private fun openReport(activity: ThermometryMessageListActivity) {
            var deviceId: String? = null
            var startTime: String? = null
            var endTime: String? = null
            var temperature = false
            var mask = false
            activity.filterItems.forEach {
                when (it.type) {
                    4 -> deviceId = it.device
                    1 -> {
                        startTime = it.displayTimeStart
                        endTime = it.displayTimeEnd
                    }
                    2 -> temperature = true
                    3 -> mask = true
                }
            }
            ARouter.getInstance().navigation(FlowGroupArouterService::class.java).openFlowGroup(activity, deviceId, startTime, endTime, temperature, mask)
        }

        /**
         * Same traversal as openReport, but the display dates are converted with toStartTime and
         * toEndTime, and an active temperature or mask filter sets its field to 0; other fields
         * keep ThermometryLogsFilterInfo's defaults.
         */
        private fun buildFilterInfo(activity: ThermometryMessageListActivity): ThermometryLogsFilterInfo {
            val filterInfo = ThermometryLogsFilterInfo()
            if (activity.filterItems.isNotEmpty()) {
                activity.filterItems.forEach {
                    when (it.type) {
                        4 -> filterInfo.deviceSerial = it.device
                        1 -> {
                            filterInfo.startTime = DateTimeUtil.toStartTime(it.displayTimeStart)
                            filterInfo.endTime = DateTimeUtil.toEndTime(it.displayTimeEnd)
                        }
                        2 -> filterInfo.temperatureStatus = 0
                        3 -> filterInfo.mask = 0
                    }
                }
            }
            return filterInfo
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thermometry_message_list)

        title_bar.setText(R.string.flow_report_list_title)
        // The reference is kept so onActivityResult and onFilterItemDelete can switch its
        // background between the red and plain icons.
        filterButton = title_bar.addTextImageButton(R.drawable.icon_thermometry_filter, Utils.dpToPx(this, 12f), View.OnClickListener {
            openReport(this)
        })
        title_bar.addTextImageButton(R.drawable.icon_thermometry_export, Utils.dpToPx(this, 12f), View.OnClickListener {
            ARouter.getInstance().navigation(ExcelExportService::class.java).exportLogsToExcel(this, buildFilterInfo(this))
        })
        // Called after both buttons are added.
        title_bar.complete()

        emptyTv.setOnClickListener(retryClickListener)
        errorTv.setOnClickListener(retryClickListener)

        // The second callback argument is not needed; only the clicked bean is used.
        adapter.onItemClickListener = { bean, _ ->
            onItemClick(this, bean)
        }

        (messageListRv.refreshableView as RecyclerView?)?.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(this)
            // The first row gets a 10 dp top gap and every other row a 0.6 dp separator; toInt
            // drops the fraction of the pixel value, and the lazy values are computed on first
            // layout.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val padding by lazy {
                    Utils.dpToPx(this@ThermometryMessageListActivity, 0.6f).toInt()
                }
                private val paddingFirstTop by lazy {
                    Utils.dpToPx(this@ThermometryMessageListActivity, 10f).toInt()
                }

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.set(
                            0,
                            if (parent.getChildLayoutPosition(view) == 0) paddingFirstTop else padding,
                            0,
                            0
                    )
                }
            })
        }

        // The header is created without a time line; the footer uses the default style.
        messageListRv.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, header: Boolean): LoadingLayout {
                return if (header) {
                    PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
                } else {
                    PullToRefreshFooter(context)
                }
            }
        })
        // Enables both pull-down refresh and pull-up loading; the footer is then switched on or
        // off after each page.
        messageListRv.mode = IPullToRefresh.Mode.BOTH

        // refresh is true for a pull-down: clear and reload from offset "". Otherwise it is a
        // load-more that continues after the last loaded record's id. Neither shows the dialog,
        // because the pull indicator is shown instead.
        messageListRv.setOnRefreshListener { _, refresh ->
            if (refresh) {
                messages.clear()
                adapter.notifyDataSetChanged()
                request.offset = ""
                requestMessages(false)
            } else {
                request.offset = messages.last().id
                requestMessages(false)
            }
        }

        // Starts as [0], meaning no attribute filter, the same state that filter deletion and
        // onActivityResult fall back to.
        request.attrs = arrayListOf()
        request.attrs?.add(0)

        requestMessages(true)
    }

    // showDialog picks the progress UI to close when the call ends: the waiting dialog, or the
    // refresh indicator of the list. Each call takes a new sequence number; a response whose
    // number is no longer current still closes its indicator but changes nothing else. Example: a
    // filter change sends request 3 while 2 is pending; when 2 returns it is dropped.
    private fun requestMessages(showDialog: Boolean) {
        if (showDialog) {
            showWaitingDialog()
        }
        val seq = ++requestSeq
        HikConvergenceRepository.getThermometryRecordList(request).asyncRemote(object : AsyncListener<ThermometryMessageListResp, YSNetSDKException>() {
            override fun onError(ysNetSDKException: YSNetSDKException?) {
                super.onError(ysNetSDKException)
                // The indicator is closed before the staleness check so it never stays on screen
                // for a dropped response.
                if (showDialog) {
                    dismissWaitingDialog()
                } else {
                    messageListRv?.onRefreshComplete()
                }
                if (seq != requestSeq) {
                    return
                }
                // The error view replaces the list only when nothing is loaded; a failed load-more
                // keeps the records already shown.
                if (messages.isEmpty()) {
                    messageListRv.visibility = View.GONE
                    emptyTv.visibility = View.GONE
                    errorTv.visibility = View.VISIBLE
                }
            }

            override fun onResult(data: ThermometryMessageListResp?, from: From?) {
                val threataryRecordListResp = data
                if (showDialog) {
                    dismissWaitingDialog()
                } else {
                    messageListRv?.onRefreshComplete()
                }
                if (seq != requestSeq) {
                    return
                }

                // set data
                if (threataryRecordListResp != null && threataryRecordListResp.data != null && !threataryRecordListResp.data!!.logs.isNullOrEmpty()) {
                    messages.addAll(threataryRecordListResp.data!!.logs!!)
                }
                // An empty result with no earlier records shows the empty text, which also acts as
                // retry.
                if (messages.isEmpty()) {
                    messageListRv.visibility = View.GONE
                    errorTv.visibility = View.GONE
                    emptyTv.visibility = View.VISIBLE
                } else {
                    messageListRv.visibility = View.VISIBLE
                    errorTv.visibility = View.GONE
                    emptyTv.visibility = View.GONE
                    adapter.notifyDataSetChanged()
                }
                // loading status
                if ((threataryRecordListResp?.data?.logs?.size ?: 0) < (request.pageSize ?: 20)) {
                    messageListRv.setFooterRefreshEnabled(false)
                } else {
                    messageListRv.setFooterRefreshEnabled(true)
                }
            }
        })
    }

    /**
     * 跳回 "体温记录" 页, 获取筛选结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result keeps the current filters and list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // 体温记录筛选
            101 -> {
                // Filters are rebuilt from scratch: each extra that is absent clears its matching
                // request field, so the result fully replaces the previous filter set.
                filterItems.clear()
                val startTime = data?.getStringExtra("start_date_key")
                val endTime = data?.getStringExtra("end_date_key")
                // The time range is applied only when both dates are present; one date alone
                // clears it.
                if (startTime != null && endTime != null) {
                    request.beginTime = DateTimeUtil.getBeginTimeString(startTime)
                    request.endTime = DateTimeUtil.getEndTimeString(endTime)
                    filterItems.add(FilterBean().also { f ->
                        f.type = 1
                        f.displayTimeStart = startTime
                        f.displayTimeEnd = endTime
                        f.localName = DateTimeUtil.getDateRangeText(startTime, endTime)
                    })
                } else {
                    request.beginTime = ""
                    request.endTime = ""
                }
                // Attribute codes are rebuilt: 1 for abnormal temperature, 2 for no mask, and [0]
                // when neither is chosen. Example: both flags true give [1, 2].
                if (request.attrs == null) {
                    request.attrs = arrayListOf()
                } else {
                    request.attrs?.clear()
                }
                if (data?.getBooleanExtra("temp_abnormal_key", false) == true) {
                    request.attrs?.add(1)
                    filterItems.add(FilterBean().also { f ->
                        f.type = 2
                        f.localName = getString(R.string.person_temp_abnormal)
                    })
                }
                if (data?.getBooleanExtra("without_mask_key", false) == true) {
                    request.attrs?.add(2)
                    filterItems.add(FilterBean().also { f ->
                        f.type = 3
                        f.localName = getString(R.string.tmt_no_wear_mask)
                    })
                }
                if (request.attrs?.isEmpty() == true) {
                    request.attrs?.add(0)
                }
                // Only one device can be filtered. Its DeviceInfo is added to the request before
                // its channels are filled, so the channels added later reach the request through
                // the same object.
                val deviceSerial = data?.getStringExtra("filter_item_key")
                if (deviceSerial != null) {
                    request.devices.clear()
                    val localDeviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
                    val deviceInfo = ThermometryMessageListReq.DeviceInfo()
                    deviceInfo.serial = deviceSerial
                    deviceInfo.channelNos = arrayListOf()
                    request.devices.add(deviceInfo)
                    val deviceFilter = FilterBean().also { f ->
                        f.type = 4
                        f.device = deviceSerial
                        // The chip label comes from the local device cache and is null when the
                        // device is not cached there.
                        f.localName = localDeviceInfo?.deviceInfo?.name
                    }
                    deviceInfo.channelNos = arrayListOf()
                    // Channel numbers come from the local camera cache; when there is none,
                    // channelNos stays empty.
                    val channels = CameraRepository.getCameraInfo(deviceSerial).local() as List<CameraInfo>?
                    channels?.forEach { channel ->
                        deviceInfo.channelNos?.add(channel.channelNo)
                    }
                    filterItems.add(deviceFilter)
                } else {
                    request.devices.clear()
                }
                // Like a chip deletion, a new filter set restarts paging and reloads with the
                // dialog.
                request.offset = ""
                messages.clear()
                adapter.notifyDataSetChanged()
                requestMessages(true)
                // Non-empty filters show the chip container and the red filter icon, and pass the
                // fresh list to the fragment.
                if (filterItems.isNotEmpty()) {
                    filterButton?.setBackgroundResource(R.drawable.icon_thermometry_filter_red)
                    filterContainerFl.visibility = View.VISIBLE
                    if (filterFragment == null) {
                        filterFragment = MessageFilterFragment(
                                onDeleteItem = {
                                    onFilterItemDelete(this@ThermometryMessageListActivity, it)
                                }
                        )
                        // Tagged with the class's simple name; this runs only once because
                        // filterFragment is kept non-null afterwards.
                        supportFragmentManager.beginTransaction()
                                .add(R.id.filterContainerFl, filterFragment!!, MessageFilterFragment::class.java.simpleName)
                                .commit()
                    }
                    filterFragment?.setFilterList(filterItems)
                } else {
                    // hide
                    filterContainerFl.visibility = View.GONE
                    filterButton?.setBackgroundResource(R.drawable.icon_thermometry_filter)
                }
            }
        }
    }

    // Incremented by each requestMessages call and compared in its callbacks to find the latest
    // request.
    private var requestSeq = 0
    // Cleared by onItemClick and set again after clickDebounceDelay milliseconds.
    private var clickEnabled: Boolean = true
    private val clickDebounceDelay = 150L // 防抖时间
}
