/*
 * Shows one day's messages for a device in two tabs, a call log and an event log. Each tab has a
 * TabRecord that caches its converted rows, paging flag and scroll offset. The day and the device
 * serial come from the arguments. Tab selection, pull-to-refresh and taps on the failure view all
 * lead to fetchMessages, which asks the presenter for messages between the day's start and either
 * the day's end or the time of the last loaded row. Results arrive in onMessagesLoaded, which
 * turns CallingInfo or AlarmLogInfoEx objects into rows with click handlers; showMessageList then
 * copies the current tab's rows into the single list the adapter draws.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.page

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisMessageContainerController
import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisMessageListScrollListener
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmType
import com.hikvision.hikconnect.sdk.app.BaseCacheFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo
import com.elvoro.iVMS.ui.control.util.Utils
import com.ys.universalimageloader.core.download.DecryptFileInfo
import kotlinx.android.synthetic.main.vis_message_fragment.*
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.ArrayList

/**
 * vis事件流消息列表fragment
 */
class VisMessageListFragment : BaseCacheFragment(), VisMessageListContract.View {

    /**
     * 分页 Tab 数据体
     */
    inner class TabRecord(val type: Int, @StringRes val labelRes: Int) {
        /**
         * Converted rows for this tab. They survive tab switches and are cleared only when a
         * refresh result for this tab arrives.
         */
        var messages: ArrayList<VisMessageListAdapter.MessageUiData> = arrayListOf()
        /**
         * Holds the hasMore value from the last result for this tab.
         */
        var hasMore = true
        /**
         * Set when a result for this tab arrives; loadFirstPage does nothing for a tab that is
         * already loaded.
         */
        var loaded = false
        /**
         * Records the list's vertical scroll offset each time the user starts dragging.
         */
        var scrollOffset = 0
    }


    private val dateFormatter: DateTimeFormatter by lazy {
        // Formats the two bounds of the day range, each at midnight, with date and time separated
        // by a space.
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }

    private lateinit var tabLayout: TabLayout
    private lateinit var currentTab: TabRecord

    private lateinit var pullToRefreshLayout: PullToRefreshRecyclerView

    /**
     * Created together with the fragment and bound to it as the view.
     */
    private val presenter: VisMessageListContract.Presenter = VisMessageListPresenter(this)
    private lateinit var startTimeStr: String
    private lateinit var endTimeStr: String
    private var deviceSerial: String? = null

    private var tabRecords: SparseArray<TabRecord> = SparseArray()
    /**
     * The one list the adapter draws. showMessageList replaces its contents with the current tab's
     * rows and may add a trailing spacer.
     */
    private val messages: ArrayList<VisMessageListAdapter.MessageUiData> = arrayListOf()
    private lateinit var failureView: TextView
    private lateinit var noMessageView: View
    /**
     * True while a first-page request is waiting for its answer. It makes onMessagesLoaded clear
     * the tab's rows before appending, and it stops loadFirstPage from starting a second request.
     */
    private var pendingRefresh = false
    /**
     * Turns the refresh indicator back on; loadFirstPage and refresh post it 200ms after
     * completing a refresh that was already showing.
     */
    private val refreshRunnable = Runnable {
        pullToRefreshLayout.isRefreshing = true
    }

    internal var scrollListener: VisMessageListScrollListener? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?) =
        inflater.inflate(R.layout.vis_message_fragment, container, false)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // Arguments are required, and a missing bundle or start date throws. The range is one
        // calendar day: a date D gives 'D 00:00:00' as the start and 'D+1 00:00:00' as the end.
        arguments!!.run {
            deviceSerial = getString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL")
            val startTime = getSerializable("com.hikvision.hikconnect.EXTRA_START_TIME") as LocalDate
            startTimeStr = startTime.atStartOfDay().format(dateFormatter)
            endTimeStr = startTime.plusDays(1).atStartOfDay().format(dateFormatter)
        }


        // The call tab is stored under key 1 and the event tab under key 2. SparseArray keeps keys
        // in order, so valueAt(0) is the call tab, and tab positions match valueAt indices.
        tabRecords.put(
            VisMessageListContract.first,
            TabRecord(VisMessageListContract.first, R.string.tab_call_log)
        )
        tabRecords.put(
            VisMessageListContract.second,
            TabRecord(VisMessageListContract.second, R.string.tab_event_log)
        )
        currentTab = tabRecords.valueAt(0)

        this.tabLayout = tab_layout
        tabLayout.run {
            // Every tab gets a fixed 88x30dp text view using the sub-tab color state list and
            // background.
            fun createTabView(text: String, context: Context): View =
                TextView(this@VisMessageListFragment.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        Utils.dp2px(context, 88f),
                        Utils.dp2px(context, 30f)
                    )
                    this.text = text
                    gravity = Gravity.CENTER
                    textSize = 14F
                    setTextColor(
                        context.resources.getColorStateList(R.color.vis_message_sub_tab_text_color)
                    )
                    setBackgroundResource(R.drawable.vis_message_sub_tab_bg)
                }

            for (i in 0 until tabRecords.size()) {
                addTab(
                    newTab().setCustomView(
                        createTabView(
                            this@VisMessageListFragment.context!!.getString(tabRecords.valueAt(i).labelRes),
                            this@VisMessageListFragment.context!!
                        )
                    )
                )
            }
            addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Selecting the tab that is already current does nothing. Any other selection
                    // switches the tab and refreshes it, even if it was loaded before.
                    if (currentTab === tabRecords.valueAt(tab.position)) return
                    currentTab = tabRecords.valueAt(tab.position)
                    refresh()
                }
            })

            // currentTab is already valueAt(0), so if this selection reaches onTabSelected, the
            // identity check returns without refreshing.
            getTabAt(0)?.select()
        }


        pullToRefreshLayout = message_list.apply {
            noMessageView = no_message
            failureView = failure
            // The header is built without a time line; the footer is the one used for paging.
            setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
                override fun createLoadingLayout(
                    context: Context,
                    header: Boolean
                ): LoadingLayout = if (header) PullToRefreshHeader(
                    context, PullToRefreshHeader.Style.NO_TIME
                )
                else PullToRefreshFooter(context)
            })
            // The second argument decides between reloading up to the day's end (true) and paging
            // from the last row (false).
            setOnRefreshListener { _, isRefresh ->
                fetchMessages(isRefresh)
            }
            // Only pull-down works until a list is shown; showMessageList then switches to BOTH,
            // or to DISABLED when the list is empty.
            mode = IPullToRefresh.Mode.PULL_FROM_START
        }

        (pullToRefreshLayout.refreshableView as RecyclerView).run {
            adapter = VisMessageListAdapter(messages)
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val padding: Int by lazy {
                    Utils.dp2px(context, 10f)
                }

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Only the first row gets a 10dp gap above it.
                    outRect.set(
                        0,
                        if (parent.getChildLayoutPosition(view) == 0) padding else 0,
                        0,
                        0
                    )
                }
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Scroll states are not passed on while the current tab has no rows.
                    if (currentTab.messages.isEmpty()) {
                        return
                    }
                    when (newState) {
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            scrollListener?.onScrolled(RecyclerView.SCROLL_STATE_SETTLING)
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            // Records the offset when a drag starts, before the state is passed to
                            // the listener.
                            currentTab.scrollOffset = recyclerView.computeVerticalScrollOffset()
                            scrollListener?.onScrolled(RecyclerView.SCROLL_STATE_DRAGGING)
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            scrollListener?.onScrolled(RecyclerView.SCROLL_STATE_IDLE)
                        }
                    }
                }
            })
        }


        pullToRefreshLayout.setOnPullEventListener(object :
            IPullToRefresh.OnPullEventListener<RecyclerView> {})

        // Tapping the failure text runs a full refresh of the current tab.
        failureView.setOnClickListener {
            refresh()
        }

    }

    override fun restoreView(view: View, savedInstanceState: Bundle?) {
        super.restoreView(view, savedInstanceState)
        // Rebinds the cached rows when the view is restored.
        pullToRefreshLayout.refreshableView?.adapter?.notifyDataSetChanged()
    }

    override fun afterViewCreated(view: View, savedInstanceState: Bundle?) : Unit {
      super.afterViewCreated(view, savedInstanceState)
      // The first page is requested once the view exists.
      loadFirstPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before the view is created; the load waits until a view is there.
        if (isVisibleToUser && view != null) loadFirstPage()
    }

    /**
     * Starts the current tab's first page at most once. It skips a tab that is already loaded,
     * skips when a request is pending, and skips when the fragment is detached. With no serial it
     * shows the empty view instead. If a refresh animation is already running, it is completed and
     * restarted 200ms later; otherwise fetchMessages(true) is called directly.
     */
    private fun loadFirstPage() {
        if (currentTab.loaded) return
        // A first-page request that is still in flight will fill the list when it returns.
        if (pendingRefresh) return

        if (!isAdded) return

        if (deviceSerial.isNullOrEmpty()) {
            showNoMessage()
            return
        }

        hideEmptyViews()

        pullToRefreshLayout.apply {
            mode = IPullToRefresh.Mode.PULL_FROM_START
            if (isRefreshing) {
                onRefreshComplete()
                removeCallbacks(refreshRunnable)
                postDelayed(refreshRunnable, 200)
            } else {
                fetchMessages(true)
            }
        }
    }

    /**
     * Unlike loadFirstPage, this ignores the loaded and pending flags. Outside the
     * already-refreshing case, it starts by setting isRefreshing on the pull-to-refresh view
     * rather than calling fetchMessages.
     */
    fun refresh() {
        if (!isAdded) return


        if (deviceSerial.isNullOrEmpty()) {
            showNoMessage()
            return
        }

        hideEmptyViews()
        pullToRefreshLayout.apply {
            mode = IPullToRefresh.Mode.PULL_FROM_START
            if (isRefreshing) {
                onRefreshComplete()
                removeCallbacks(refreshRunnable)
                postDelayed(refreshRunnable, 200)
            } else {
                isRefreshing = true
            }
        }
    }

    private fun stopRefreshing() {
        pullToRefreshLayout.onRefreshComplete()
    }

    private fun fetchMessages(isRefresh: Boolean) {
        failureView.visibility = View.GONE
        noMessageView.visibility = View.GONE
        // A null serial returns silently. An empty serial passes this check and shows the empty
        // view below.
        if (deviceSerial == null) return

        pendingRefresh = isRefresh
        val startTime: String
        // A refresh ends at the day's end. Paging ends at the time of the last content row,
        // skipping any trailing spacer: callingTime for calls, alarmStartTime for events, and the
        // day's end for anything else. last throws when the list has no content row.
        val endTime = if (isRefresh) endTimeStr
        else {
            messages.last {
                it.isContent()
            }.let {
                when (val data = it.sourceData) {
                    is CallingInfo -> data.callingTime
                    is AlarmLogInfoEx -> data.alarmStartTime
                    else -> endTimeStr
                }
            }
        }

        if (TextUtils.isEmpty(deviceSerial)) {
            showNoMessage()
            return
        }
        startTime = startTimeStr
        // Passes the serial, the tab type and the start and end of the range as the presenter's
        // four arguments.
        presenter.loadMessages(
            deviceSerial!!,
            currentTab.type,
            startTime,
            endTime
        )
    }

    override fun onMessagesLoaded(
        type: Int,
        list: ArrayList<out Any>,
        hasMore: Boolean
    ) {
        // A result for a tab other than the current one is dropped entirely, and that tab is not
        // marked as loaded.
        if (currentTab.type != type) return
        currentTab.loaded = true
        stopRefreshing()

        // A refresh replaces the tab's rows, while paging appends to them; the flag is cleared so
        // later pages append.
        if (pendingRefresh) {
            tabRecords.get(type)?.messages?.clear()
            pendingRefresh = false
        }

        // Tab 2 results are cast to AlarmLogInfoEx and all others to CallingInfo; an element of
        // the wrong type throws ClassCastException.
        tabRecords.get(type)?.messages?.addAll(list.map {
            if (type == VisMessageListContract.second) buildAlarmUiData(it as AlarmLogInfoEx)
            else buildCallingUiData(it as CallingInfo)
        })
        tabRecords.get(type).hasMore = hasMore

        if (currentTab.type == type) {
            showMessageList(currentTab.messages, hasMore)
        }
    }

    /**
     * Copies the given rows into the adapter's list. If the list is not empty and the parent
     * page's controller is a VisMessageContainerController that reports unlocked items, a spacer
     * row is appended. Pulling is disabled for an empty list and allowed both ways otherwise, and
     * the footer is enabled only when hasMore is true.
     */
    fun showMessageList(
        message: ArrayList<VisMessageListAdapter.MessageUiData>,
        hasMore: Boolean
    ) {
        if (!isAdded) return
        messages.clear()
        messages.addAll(message)
        if (messages.isEmpty()) {
            showNoMessage()
        } else {
            hideEmptyViews()
            val component = (parentFragment as? VisBaseMessageContainerPage)?.controller
            if (component is VisMessageContainerController) {
                if (component.hasUnlockedItems()) {
                    messages.add(VisMessageListAdapter.MessageUiData.createSpace())
                }
            }
        }
        pullToRefreshLayout.refreshableView?.adapter?.notifyDataSetChanged()
        pullToRefreshLayout.mode = if (messages.isEmpty()) IPullToRefresh.Mode.DISABLED
        else IPullToRefresh.Mode.BOTH
        pullToRefreshLayout.setFooterRefreshEnabled(hasMore)
    }

    /**
     * Stops refreshing and clears pendingRefresh, then branches on the code. 99997 restarts the
     * activity and 106002 launches the app. 99991 shows the generic load-failure text. 99998 shows
     * the empty view when nothing is listed and turns off paging. Any other code shows the
     * service-exception text with the code appended, for example '... (12345)'.
     */
    override fun onLoadFailed(code: Int) {
        stopRefreshing()
        pendingRefresh = false
        val activityUtilsService = ARouter.getInstance().navigation(
            ActivityUtilsService::class.java
        )
        when (code) {
            99997 -> {
                activityUtilsService.restartActivity(activity!!)
            }
            106002 -> {
                activityUtilsService.launchApp(context!!)
            }
            99991 -> {
                showErrorMessage(
                    getStringSafe(R.string.load_fail)
                )
            }
            99998 -> {
                if (messages.isEmpty()) {
                    showNoMessage()
                }
                pullToRefreshLayout.setFooterRefreshEnabled(false)
            }
            else -> {
                showErrorMessage(
                    "${getStringSafe(R.string.get_message_fail_service_exception)} ($code)"
                )
            }
        }
    }

    private fun showNoMessage() {
        noMessageView.visibility = View.VISIBLE
        failureView.visibility = View.GONE
    }

    private fun hideEmptyViews() {
        noMessageView.visibility = View.GONE
        failureView.visibility = View.GONE
    }

    /**
     * The full-screen failure text appears only when nothing is listed; otherwise a toast is shown
     * and the existing rows stay visible.
     */
    private fun showErrorMessage(message: String) {
        noMessageView.visibility = View.GONE
        if (messages.isEmpty()) {
            failureView.visibility = View.VISIBLE
            failureView.text = message
        } else {
            showToast(message)
        }
    }

    /**
     * A doorbell alarm uses its own description as the title. Other alarm types use their string
     * resource, or an empty title when the fragment is detached. Any exception falls back to the
     * unknown-type text.
     */
    private fun buildAlarmUiData(info: AlarmLogInfoEx): VisMessageListAdapter.MessageUiData {
        // 解析 Title
        val title = try {
            if (info.alarmType == AlarmType.DOORBELL_ALARM) {
                info.description
            } else if (isAdded) {
                getString(info.alarmType.textResId)
            } else {
                ""
            }
        } catch (e: Exception) {
            if (isAdded) getString(R.string.alarm_type_unknown) else ""
        }

        // A readState of 0 marks the row unread.
        val unRead = info.readState == 0
        // Keeps the last 8 characters, so a timestamp ending in '12:34:56' shows '12:34:56'. A
        // value of 8 characters or fewer gives an empty time.
        val time = if (info.alarmStartTime.length > 8) {
            info.alarmStartTime.substring(info.alarmStartTime.length - 8)
        } else {
            ""
        }

        // 映射图片信息并解析UI回调
        val relationAlarmList = info.subItems
        val deviceType = info.attrMap["type"]
        // 使用relationAlarmList中的数据
        val noUseMaterial = deviceType == "1008" || deviceType == "10"
        // The first sub-item is used only when sub-items exist, the device type is neither '1008'
        // nor '10', and no local site id is found for the serial. Otherwise the alarm's own fields
        // are used.
        val useRelationInfo = relationAlarmList != null && relationAlarmList.size > 0 && !noUseMaterial &&
            TextUtils.isEmpty(HikConvergenceRepository.getSiteIdByDeviceSerial(info.deviceSerial).local())
        // The chosen record's title serves as the picture URL, and its confirmed field serves as
        // the decryption flag.
        val imgUrl = if (useRelationInfo) relationAlarmList!![0].title else info.title
        val encryptedImage = if (useRelationInfo) {
            relationAlarmList!![0].confirmed
        } else {
            info.confirmed
        }
        val decryptInfo = if (useRelationInfo) {
            DecryptFileInfo(
                relationAlarmList!![0].deviceSerial,
                relationAlarmList[0].imageUrl
            )
        } else {
            DecryptFileInfo(info.deviceSerial, info.imageUrl)
        }


        // When the fragment is attached, a click reports the item to the presenter and marks the
        // row read. It then opens the detail page with a one-item alarm list and flag 2, and
        // rebinds the list so the unread marker disappears.
        val onClick = { _: View, messageUiData: VisMessageListAdapter.MessageUiData ->
            if (isAdded) {
                presenter.onItemClick(messageUiData.sourceData)
                messageUiData.unRead = false
                val alarmLogInfoEx = messageUiData.sourceData as AlarmLogInfoEx
                ARouter.getInstance()
                    .build("/msg/detail")
                    .withParcelable("com.hikvision.hikconnect.EXTRA_ALARM_INFO", alarmLogInfoEx)
                    .withParcelableArrayList("com.hikvision.hikconnect.EXTRA_ALARM_LIST", arrayListOf<AlarmLogInfoEx>().apply {
                        add(alarmLogInfoEx)
                    })
                    .withInt("com.hikvision.hikconnect.EXTRA_FLAG", 2)
                    .navigation(activity)

                //setUnread
                pullToRefreshLayout.refreshableView?.adapter?.notifyDataSetChanged()
            }
        }
        // imgUrl must not be null here; a null picture URL throws.
        return VisMessageListAdapter.MessageUiData(
            title, time, unRead, imgUrl!!, encryptedImage,
            decryptInfo, info, onClick
        )
    }


    /**
     * Any callingStatus other than 2 counts as ringing, and a ringing row gets the emphasized
     * color. The handler subtitle appears only when the call is not ringing, a handler name exists
     * and the fragment is attached.
     */
    private fun buildCallingUiData(info: CallingInfo): VisMessageListAdapter.MessageUiData {
        val title = if (isAdded) getString(R.string.someone_is_visiting) else ""
        val isRinging = info.callingStatus != 2
        val listener = getCallingHandler(info)
        val subTitle = if (!isRinging && !listener.isNullOrEmpty() && isAdded) {
            "${getString(R.string.listerner)}: $listener"
        } else null
        val unread = info.msgStatus == 0
        // Takes the second space-separated part of callingTime, so '<date> 12:34:56' gives
        // '12:34:56'. A value with no space throws.
        val time = info.callingTime.split(" ".toRegex()).dropLastWhile {
            it.isEmpty()
        }.toTypedArray()[1]
        val encryptedImage =
            info.picUrl
        // Any non-zero crypt value turns on decryption, with the device serial and checksum as the
        // decryption info.
        val encrypt = info.crypt != 0
        val decryptInfo = DecryptFileInfo(info.deviceSerial, info.checksum)

        // Only an unread row is reported to the presenter, and unRead is not cleared here. The
        // calling page receives every CallingInfo in tab 1's rows along with the one clicked.
        val onClick: (View, VisMessageListAdapter.MessageUiData) -> Unit = { _: View, messageUiData: VisMessageListAdapter.MessageUiData ->
            val callingInfo = messageUiData.sourceData as CallingInfo
            if (messageUiData.unRead) {
                presenter.onItemClick(callingInfo)
            }
            ARouter.getInstance().build("/msg/calling")
                .withParcelableArrayList(
                    "com.hikvision.hikconnect.EXTRA_CALLING_LIST",
                    ArrayList(tabRecords.get(VisMessageListContract.first).messages.filter {
                        it.sourceData is CallingInfo
                    }.map {
                        it.sourceData as CallingInfo
                    })
                )
                .withParcelable("com.hikvision.hikconnect.EXTRA_ALARM_INFO", callingInfo)
                .withBoolean("CALLING_MESSAGE", true)
                .navigation(activity)
        }

        return VisMessageListAdapter.MessageUiData(
            title,
            time,
            unread,
            encryptedImage,
            encrypt,
            decryptInfo,
            info,
            onClick
        ).apply {
            this.description = subTitle
            this.emphasized = isRinging
        }
    }

    /**
     * Reads the 'handler' field from the customInfo JSON. It returns null when customInfo is null
     * or empty, when the JSON cannot be parsed, or when the field is missing, because optString
     * returns the given fallback in that case.
     */
    private fun getCallingHandler(info: CallingInfo): String? {
        val customInfo = info.customInfo
        return if (customInfo.isNullOrEmpty()) null else try {
            JSONObject(customInfo).optString("handler", null)
        } catch (e: Exception) {
            null
        }
    }

}
