/*
 * Shows the alarm event list in a collapsing-toolbar screen and loads it page by page through
 * EventMessageListPresenter. It lets the user filter, select, delete and mark messages as read.
 * The adapter is bound to the alarmLogs list of the AlarmLogInfoManager singleton. The presenter's
 * results come back through showList, showError, showProgress and showToast6, which update that
 * list, rebind the adapter and switch between normal, empty and error views. EventBus events mark
 * single messages read, change the filter, redraw rows, delete everything and set the unread count
 * in the title. The app bar offset decides which of two toolbars shows and whether check-mode
 * controls can swap in.
 */
package com.hikvision.hikconnect.msg.page.event

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.library.view.recyclerview.widget.DensityUtil
import com.hikvision.hikconnect.library.view.recyclerview.widget.GroupListener
import com.hikvision.hikconnect.library.view.recyclerview.widget.StickyDecoration
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.base.BaseMessageListFragment
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView
import com.hikvision.hikconnect.msg.page.header.MessageHeaderFragment
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.eventbus.DeleteAllAlarmMessageEvent
import com.hikvision.hikconnect.sdk.eventbus.ItemMessageCompleteEvent
import com.hikvision.hikconnect.sdk.eventbus.MessageFilterSelectedEvent
import com.hikvision.hikconnect.sdk.eventbus.MsgHeaderTabVisibleEvent
import com.hikvision.hikconnect.sdk.eventbus.NaviBarEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshMessageEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshMsgTabEvent
import com.hikvision.hikconnect.sdk.eventbus.SetMessageReadedEvent
import com.hikvision.hikconnect.sdk.eventbus.UnreadMessageEvent
import com.hikvision.hikconnect.sdk.log.timeconsuming.TimeConsumingEzLogTools
import com.hikvision.hikconnect.sdk.message.ICheckMode
import com.hikvision.hikconnect.sdk.message.MessageCtrl
import com.hikvision.hikconnect.sdk.pre.http.api.MessageApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.axiom2.widget.AutoCheckTextSizeButton
import com.hikvision.hikconnect.axiom2.widget.AutoTextSizeView
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own app bar offset listener, popup menu item listener and check-mode holder; it is
 * registered on EventBus only while its view exists, which onViewCreated and onDestroyView pair
 * up.
 */
class EventMessageListFragment : BaseMessageListFragment<AlarmLogInfoEx>(),
    AppBarLayout.OnOffsetChangedListener,
    BaseMessageListFragment.OnItemClickListener, ICheckMode {

    /**
     * Created in onViewCreated and null before that, so most uses go through ?. or rely on the
     * view having been built.
     */
    internal var adapter: EventMessageListAdapter? = null
    private var messageCtrl: MessageCtrl? = null
    private var messageApi: MessageApi? = null
    /**
     * Time in milliseconds of the last page handled by showList; 0 means no load yet, which
     * setUserVisibleHint treats as stale, and onFilterChanged resets it to 0.
     */
    private var lastRefreshTime = 0L
    /**
     * True while rows can be selected for delete or read; only setCheckMode changes it, keeping
     * the toolbars, bottom bar and adapter in step.
     */
    private var checkMode = false

    /**
     * Set true when a SetMessageReadedEvent arrives and false when the read button is pressed;
     * showToast6 shows its success toast for per-id marks only while this is false.
     */
    private var messageRead = false

    /**
     * True from the end of onViewCreated until onDestroyView; setUserVisibleHint checks it so tab
     * switches never touch views that do not exist.
     */
    private var viewReady = false

    private var clickListener: View.OnClickListener? = null

    private var presenter: EventMessageListPresenter? = null

    /**
     * Last visibility asked for by MsgHeaderTabVisibleEvent, applied by updateHeaderVisibility
     * whenever check mode is off.
     */
    private var headerTabVisible = false
    private var alarmLogInfoManager = AlarmLogInfoManager.getInstance()

    /**
     * False after collapseToolbar and true after expandToolbar; onOffsetChanged reads it when the
     * app bar has no scroll range.
     */
    private var toolbarScrollable = true

    /**
     * One of the VIEW_STATE constants; updateEmptyView turns it into the visibility of the empty
     * text and the retry panel.
     */
    private var viewState = VIEW_STATE_NORMAL

    /**
     * showList clears it when a page has fewer than 15 rows, the store holds fewer than 15, or
     * there is no next page.
     */
    private var hasMoreMsg = true

    /**
     * Position of the app bar, written by onOffsetChanged; updateEditTitle swaps toolbar contents
     * only when this is EXPANDED or COLLAPSED.
     */
    internal var currentState = State.IDLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment object survives configuration changes, so fields such as checkMode outlive
        // the view, which is rebuilt through onViewCreated.
        retainInstance = true
        // Starts timing the message list; phase 2 begins in onViewCreated just before the first
        // load.
        TimeConsumingEzLogTools.startTiming(TimeConsumingEzLogTools.Category.MSGLIST.value)
        TimeConsumingEzLogTools.startPhase1(TimeConsumingEzLogTools.Category.MSGLIST.value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.info(TAG, "onCreateView: $this")
        return inflater.inflate(R.layout.activity_message_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(this)

        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onViewCreated from failing; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        LogUtil.info(TAG, "onViewCreated: $this")
        presenter = EventMessageListPresenter(this)
        // The header row starts hidden; MsgHeaderTabVisibleEvent and updateHeaderVisibility show
        // it later.
        requireView().findViewById<View>(R.id.header_parent_layout).setVisibility(View.GONE)
        Platform.isDebugBuild()

        // The child fragment manager can still hold the header fragment from an earlier view, so
        // it is added only when missing to avoid two copies.
        if (childFragmentManager.findFragmentById(R.id.header_layout) == null) {
            childFragmentManager.beginTransaction().add(R.id.header_layout, MessageHeaderFragment.newInstance()).commit()
        }

        addFilterFragment(R.id.root_filter_container)

        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.let {
            // Every loading layout is a PullToRefreshHeader, which showList relies on when it
            // casts them to set the last refresh time.
            it.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {

                override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
                    return PullToRefreshHeader(context)
                }

            })
        }
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.let {
            // BOTH enables pull-down from the top and pull-up from the bottom.
            it.mode = IPullToRefresh.Mode.BOTH
        }
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.let {
            // headerRefresh is true for a pull from the top, which reloads from the first page
            // (type 1); a pull from the bottom asks for the next page (type 2).
            it.setOnRefreshListener { _, headerRefresh ->
                onRefreshing()
                presenter?.setFilter(if (headerRefresh) 1 else 2, filterInfo)
            }
        }
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.let {
            it.setFirstItemVisibleListener(FirstItemVisibleChecker(this))
        }
        updateEmptyView()
        LogUtil.debug(TAG, "${this.toString()}initData: ")
        messageCtrl = MessageCtrl.getInstance()
        messageApi = RetrofitFactory.getDomainRetrofit().create(MessageApi::class.java)
        // Zero makes the first tab switch count as stale until showList records a real load.
        lastRefreshTime = 0

        // groups the list under sticky headers by the alarm time
        val builder = StickyDecoration.Builder.init(GroupListener { position ->
            alarmLogInfoManager.alarmLogs.getOrNull(position)?.time
        }).setGroupBackground(resources.getColor(R.color.black_white_bg))
            .setGroupHeight(DensityUtil.dip2px(context, 35f))
            .setDivideColor(resources.getColor(R.color.c13))
            .setDivideHeight(DensityUtil.dividerHeight(context))
            .setTextSideMargin(DensityUtil.dip2px(context, 10f))

        // The pull-to-refresh wrapper holds the actual RecyclerView, which gets the adapter, the
        // layout manager and the sticky group decoration.
        val recyclerView =
            requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list).getRefreshableView() as RecyclerView
        recyclerView.setHasFixedSize(true)
        adapter = EventMessageListAdapter(activity as AppCompatActivity)
        recyclerView.adapter = adapter
        // The adapter reads the singleton's alarmLogs list; later results are rebound the same way
        // through setAlarmLogs.
        adapter?.setAlarmLogs(AlarmLogInfoManager.getInstance().alarmLogs)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = recyclerView.layoutManager
        recyclerView.addItemDecoration(builder.build())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
        // One listener serves all toolbar, bottom bar and empty-state buttons and branches on the
        // view id.
        clickListener = View.OnClickListener { v ->
            val viewId = v.getId()
            if (viewId == R.id.iv_event_close_selectall) {
                // The tag is the all-checked flag stored by setupCheckModeLayout, so check mode
                // must be set up before this button is tapped. True means everything is selected
                // and the click clears the selection; false selects every row.
                val viewTagBoolean = v.getTag() as Boolean
                var entity: AlarmLogInfoEx?
                if (viewTagBoolean) {
                    if (adapter != null && adapter!!.items != null && !adapter!!.items.isEmpty()) {
                        val alarmList =
                            adapter!!.items
                        if (alarmList != null) {
                            for (i in alarmList.indices) {
                                entity = alarmList[i]
                                entity.selected = false
                            }
                            adapter!!.clearChecked()
                        }
                    }
                } else {
                    val alarmList =
                        adapter!!.items
                    if (alarmList != null) {
                        for (i in alarmList.indices) {
                            entity = alarmList[i]
                            entity.selected = true
                        }
                        adapter!!.checkAll()
                    }
                }
                adapter!!.notifyDataSetChanged()
                // Refreshes the select-all label and the delete and read button texts from the new
                // selection.
                setupCheckModeLayout(false)
            } else if (viewId == R.id.retry_button
                || viewId == R.id.no_message_layout
            ) {
                // Retry and the empty text both reload from the first page and go back to the
                // normal view state.
                presenter?.setFilter(1, filterInfo)
                viewState = VIEW_STATE_NORMAL
                updateEmptyView()
            } else if (viewId == R.id.iv_event_close_cancel) {
                setCheckMode(false)
                adapter!!.notifyDataSetChanged()
            } else if (viewId == R.id.del_text_button) {
                // With nothing selected, delete means clear all, which is offered only when no
                // filter is active. With a filter and no selection the tap does nothing, matching
                // the blank labels set by setupCheckModeLayout.
                if (adapter!!.getCheckedIds().isEmpty()) {
                    if (filterInfo.isEmpty()) {
                        showClearAllDialog()
                    }
                } else {
                    showDeleteDialog(*adapter!!.getCheckedIds().toTypedArray())
                }
            } else if (viewId == R.id.read_text_button) {
                // Reset so showToast6 shows the success toast for this user action.
                messageRead = false
                if (adapter!!.getCheckedIds().isEmpty()) {
                    if (filterInfo.isEmpty()) {
                        // No ids means all messages; as with delete, this happens only when no
                        // filter is active.
                        presenter?.setStatus(true)
                    }
                } else {
                    presenter?.setStatus(true, *adapter!!.getCheckedIds().toTypedArray())
                }
            } else if (viewId == R.id.iv_event_open_edit) {
                setCheckMode(true)
                adapter!!.notifyDataSetChanged()
            } else if (viewId == R.id.iv_event_close_more) {
                // Opens the popup menu anchored to the more icon; its choices arrive in
                // onItemClick.
                showMenuPopup(requireView().findViewById(R.id.iv_event_close_more), this@EventMessageListFragment)
            } else if (viewId == R.id.iv_event_allread) {
                presenter?.setStatus(true)
            } else if (viewId == R.id.iv_event_open_filter || viewId == R.id.iv_event_close_filter) {
                openMessageFilter()
            }
        }
        requireView().findViewById<TextView>(R.id.retry_button)?.setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.no_message_layout)?.setOnClickListener(clickListener)
        requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
            .setOnClickListener(clickListener)
        requireView().findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
            .setOnClickListener(clickListener)
        requireView().findViewById<AutoTextSizeView>(R.id.del_text_button)?.setOnClickListener(clickListener)
        requireView().findViewById<AutoTextSizeView>(R.id.read_text_button)?.setOnClickListener(clickListener)
        requireView().findViewById<AppCompatImageView>(R.id.iv_event_open_edit)
            .setOnClickListener(clickListener)
        requireView().findViewById<AppCompatImageView>(R.id.iv_event_open_filter)
            .setOnClickListener(clickListener)
        requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
            .setOnClickListener(clickListener)
        requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
            .setOnClickListener(clickListener)
        requireView().findViewById<AppCompatImageView>(R.id.iv_event_allread)
            .setOnClickListener(clickListener)
        // Selecting or clearing a row refreshes the count and labels on the bottom bar.
        adapter?.clickListener = object : EventMessageListAdapter.OnClickListener {
            override fun onSelectionChanged() {
                setupCheckModeLayout(false)
            }

            override fun onItemClick() {}

            // A long press asks to delete that one message (AdapterClickListener's rule).
            override fun onItemLongPress(position: Int) {
                adapter?.items?.getOrNull(position)?.let { showDeleteDialog(it.alarmId) }
            }
        }
        // onDestroyView clears viewReady, so every new view starts one first-page load here.
        if (!viewReady) {
            TimeConsumingEzLogTools.startPhase2(TimeConsumingEzLogTools.Category.MSGLIST.value)
            refreshData()
        }
        viewReady = true
    }


    override fun onStart() {
        super.onStart()
        LogUtil.info(TAG, "onStart: ")
    }

    override fun onResume() {
        super.onResume()
        // one-shot idle callback once the list has been rendered
        Looper.myQueue().addIdleHandler { false }
        LogUtil.info(TAG, "onResume() $this")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.info(TAG, "onPause() $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.debug(TAG, "onDestroyView: $this")
        // Pairs with the registration in onViewCreated so events stop reaching a fragment without
        // a view.
        EventBus.getDefault().unregister(this)
        requireView().findViewById<AppBarLayout>(R.id.app_bar)
            .removeOnOffsetChangedListener(this)
        viewReady = false
    }

    /**
     * Runs on tab switches and decides whether the page shows its rows, reloads or shows the empty
     * layout.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.debug(TAG, "setUserVisibleHint: $isVisibleToUser")
        if (isVisibleToUser && viewReady) { // Tab切换为当前页面
            // If rows are already present, the empty layout is hidden. With no rows and at least 5
            // * 60 * 1000 = 300000 ms since the last load (always so when lastRefreshTime is 0),
            // the list reloads. Otherwise, for example two minutes after an empty result, the
            // empty layout shows.
            if (adapter?.itemCount ?: 0 > 0) {
                setNoMessageLayoutVisibility(false)
            } else if (System.currentTimeMillis() - lastRefreshTime >= 5 * 60 * 1000
                && adapter?.itemCount == 0
            ) {
                setNoMessageLayoutVisibility(false)
                refreshData()
            } else {
                setNoMessageLayoutVisibility(true)
            }
        } else if (viewReady && !isVisibleToUser && checkMode) {
            setCheckMode(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.debug(TAG, "onHiddenChanged() called with: hidden = [$hidden]")
    }

    /**
     * Turns viewState into visibility. EMPTY shows the no-message text and collapses an expanded
     * toolbar. NORMAL expands the toolbar and hides both panels. ERROR shows the retry panel only
     * when the list has no rows, so a failed refresh keeps existing rows on screen.
     */
    private fun updateEmptyView() {

        when (viewState) {
            VIEW_STATE_EMPTY -> {
                if (currentState == State.EXPANDED) {
                    collapseToolbar()
                }
                view?.findViewById<TextView>(R.id.no_message_layout)?.setVisibility(View.VISIBLE)
                view?.findViewById<LinearLayout>(R.id.refresh_layout)?.setVisibility(View.GONE)
            }
            VIEW_STATE_NORMAL -> {
                expandToolbar()
                view?.findViewById<TextView>(R.id.no_message_layout)?.setVisibility(View.GONE)
                view?.findViewById<LinearLayout>(R.id.refresh_layout)?.setVisibility(View.GONE)
            }
            VIEW_STATE_ERROR -> {
                if (adapter!!.itemCount == 0) {
                    collapseToolbar()
                    view?.findViewById<LinearLayout>(R.id.refresh_layout)?.setVisibility(View.VISIBLE)
                }
                view?.findViewById<TextView>(R.id.no_message_layout)?.setVisibility(View.GONE)
                view?.findViewById<TextView>(R.id.no_message_layout)?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Starts a first-page load (type 1) for the current filter after resetting to the normal view
     * state.
     */
    private fun refreshData() {
        LogUtil.debug(TAG, "${this.toString()}refreshData()")
        viewState = VIEW_STATE_NORMAL

        updateEmptyView()

        // The full-screen spinner appears only when there are no rows to look at.
        if(adapter?.itemCount?:0 > 0){
            view?.findViewById<ProgressBar>(R.id.progress_loading)?.setVisibility(View.GONE)
        }else{
            view?.findViewById<ProgressBar>(R.id.progress_loading)?.setVisibility(View.VISIBLE)
        }
        presenter?.setFilter(1, filterInfo)
    }

    /**
     * Only unread rows (read state 0) are sent to the presenter; null or already read rows are
     * ignored.
     */
    private fun markAlarmAsRead(alarmLogInfo: AlarmLogInfoEx?) {
        if (alarmLogInfo != null && alarmLogInfo.getReadState() == 0) {
            presenter?.setStatus(false, alarmLogInfo.alarmId)
        }
    }

    /**
     * Handles a page from the presenter: refreshType 2 is a pull-up page and any other value is a
     * fresh load, while hasNextPage drives the footer.
     */
    override fun showList(result: List<AlarmLogInfoEx>, refreshType: Int, hasNextPage: Boolean) {
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.onRefreshComplete()
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.setVisibility(View.GONE)

        // a pull-up load (type 2) keeps the last refresh time
        if (refreshType != 2) {
            // DateFormat here is Android's, where kk is the hour from 1 to 24.
            val curTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", Date())
            if (view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.loadingLayoutProxy?.layouts!=null) {
                for (layout in view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.loadingLayoutProxy!!.layouts!!.orEmpty()) {
                    (layout as PullToRefreshHeader).setLastRefreshTime(":" + curTime)
                }
            }
        }

        lastRefreshTime = System.currentTimeMillis()
        // When both the new page and the list on screen are empty, the empty layout shows and
        // pull-up loading stops.
        if (result.isEmpty() && adapter?.itemCount == 0) {
            setNoMessageLayoutVisibility(true)
            adapter?.notifyDataSetChanged()
            view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.setFooterRefreshEnabled(false)
            return
        } else {
            // The empty layout follows the store's list, not this page, because a pull-up page can
            // be empty while earlier rows remain.
            setNoMessageLayoutVisibility(alarmLogInfoManager.alarmLogs.isEmpty())
            // 15 rows is the page size checked here. With 20 stored rows and a page of 10, or any
            // page without a next page, hasMoreMsg becomes false.
            if (alarmLogInfoManager.alarmLogs.size < 15 || result.size < 15 || !hasNextPage) {
                hasMoreMsg = false
            }
            LogUtil.debug(
                TAG, "addOnScrollListener: hasMoreMsg:"
                        + hasMoreMsg
            )
            // Pull-up stays enabled only while the presenter reports another page.
            view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.setFooterRefreshEnabled(
                hasNextPage
            )
            adapter?.setAlarmLogs(alarmLogInfoManager.alarmLogs)
            adapter?.notifyDataSetChanged()
            // Keeps the bottom bar labels in step with the new rows while in check mode.
            setupCheckModeLayout(true)
        }
    }


    /**
     * Stops the pull animation and the spinner and switches to the error state; the retry panel
     * appears only if there are no rows.
     */
    override fun showError(type: Int, error: YSNetSDKException?) {
        LogUtil.error(TAG, "getAlarmBySerialAndDate.onError() called with: e = [$error]$type")
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.onRefreshComplete()
        viewState = VIEW_STATE_ERROR
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.setVisibility(View.GONE)
        updateEmptyView()
        super.showError(type, error)
    }


    /**
     * Swaps the collapsed toolbar between the edit layout (edit title, cancel, select all) and the
     * normal layout (title, filter, more). Nothing is swapped while the app bar is mid-scroll
     * (IDLE).
     */
    private fun updateEditTitle() {


        LogUtil.warn(
            TAG,
            "onOffsetChanged:mCheckMode = [$checkMode], updateEditTitle = [$currentState]"
        )
        if (checkMode) {
            // The header row is hidden in check mode; leaving it restores the last requested
            // visibility.
            requireView().findViewById<View>(R.id.header_parent_layout).setVisibility(View.GONE)
            if (currentState === State.COLLAPSED || currentState === State.EXPANDED) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                    .setText(R.string.edit_txt)
                requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
                    .setVisibility(View.GONE)
                requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                    .setVisibility(View.GONE)
                requireView().findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                    .setVisibility(View.VISIBLE)
            }
        } else {
            updateHeaderVisibility()
            if (currentState === State.COLLAPSED || currentState === State.EXPANDED) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                    .setText(requireView().findViewById<AppCompatTextView>(R.id.iv_event_open_title).text.toString())
                requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
                    .setVisibility(View.GONE)
                requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                    .setVisibility(View.GONE)
            }
        }
    }

    /**
     * Does nothing when the mode is unchanged, so repeated calls post no extra NaviBarEvent. The
     * field is written first because updateEditTitle and setupCheckModeLayout read it.
     */
    fun setCheckMode(checkMode: Boolean) {
        if (this.checkMode != checkMode) {
            this.checkMode = checkMode
            // The event carries the inverse of check mode.
            EventBus.getDefault().post(NaviBarEvent(!this.checkMode))
            updateEditTitle()
            view?.findViewById<RelativeLayout>(R.id.check_mode_bottom)?.setVisibility(
                if (this.checkMode) View.VISIBLE else View.GONE
            )
            view?.findViewById<View>(R.id.check_mode_bottom_divider)?.setVisibility(
                if (this.checkMode) View.VISIBLE else View.GONE
            )
            setupCheckModeLayout(true)
            adapter?.setCheckMode(this.checkMode)
        }
    }

    /**
     * Chooses EMPTY only when asked and the retry panel is hidden; otherwise it chooses NORMAL,
     * which also hides the retry panel. The toolbar icons are then hidden for an empty unfiltered
     * list, or dimmed and disabled when a filter is open.
     */
    private fun setNoMessageLayoutVisibility(visible: Boolean) {
        LogUtil.debug(
            TAG,
            "setNoMessageLayoutVisibility() called with: visible = [$visible] userVisible=$userVisibleHint"
        )
        viewState = if (visible
            && view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility == View.GONE
        ) {
            VIEW_STATE_EMPTY
        } else VIEW_STATE_NORMAL
        updateEmptyView()
        // Outside check mode and with no filter, an empty list has nothing to filter, edit or open
        // a menu on, so those icons are hidden.
        if (!checkMode && !filterOpened) {
            Platform.isDebugBuild()
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
                ?.setVisibility(if (viewState == VIEW_STATE_EMPTY) View.GONE else View.VISIBLE)
            view?.findViewById<AppCompatImageView>(R.id.iv_event_open_filter)
                ?.setVisibility(if (viewState == VIEW_STATE_EMPTY) View.GONE else View.VISIBLE)
            view?.findViewById<AppCompatImageView>(R.id.iv_event_open_edit)
                ?.setVisibility(if (viewState == VIEW_STATE_EMPTY) View.GONE else View.VISIBLE)
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                ?.setVisibility(if (viewState == VIEW_STATE_EMPTY) View.GONE else View.VISIBLE)
        }
        // With a filter open the filter icons stay so the user can change the filter, while edit
        // and more are dimmed to alpha 80 of 255 and disabled.
        if (viewState == VIEW_STATE_EMPTY && filterOpened) {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_open_edit)
                ?.setImageAlpha(80)
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_open_edit)
                .setEnabled(false)
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                ?.setImageAlpha(80)
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                .setEnabled(false)
        } else {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_open_edit)?.setImageAlpha(255)
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_open_edit)
                .setEnabled(true)
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)?.setImageAlpha(255)
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                .setEnabled(true)
        }
    }

    /**
     * Acts only in check mode; init changes nothing but the log line.
     */
    private fun setupCheckModeLayout(init: Boolean) {
        LogUtil.debug(TAG, "setupCheckModeLayout() called with: init = [$init]")
        if (checkMode) {
            val ids: MutableList<String> = ArrayList()
            var isAllChecked = false
            if (adapter != null) {
                ids.addAll(adapter!!.getCheckedIds())
                isAllChecked = adapter!!.isAllChecked()
            }
            // Stores the all-checked flag that the select-all click reads back as its tag.
            requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                .setTag(isAllChecked)
            requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                .setText(if (isAllChecked) R.string.cancel_all else R.string.select_all)
            if (view?.findViewById<AutoTextSizeView>(R.id.del_text_button) != null
                && view?.findViewById<AutoTextSizeView>(R.id.read_text_button) != null
            ) {
                // The labels follow the click handler. No selection and no filter gives clear all
                // and make all read. No selection with a filter leaves both blank. Three selected
                // rows give Delete(3) and make read.
                if (ids.isEmpty()) {
                    if (filterInfo.isEmpty()) {
                        requireView().findViewById<AutoTextSizeView>(R.id.del_text_button)
                            .setText(R.string.clear_all)
                        requireView().findViewById<AutoTextSizeView>(R.id.read_text_button)
                            .setText(R.string.make_all_read)
                    } else {
                        requireView().findViewById<AutoTextSizeView>(R.id.del_text_button).setText("")
                        requireView().findViewById<AutoTextSizeView>(R.id.read_text_button).setText("")
                    }
                } else {
                    requireView().findViewById<AutoTextSizeView>(R.id.del_text_button).setText(
                        getString(R.string.delete) + "(" + ids.size + ")"
                    )
                    requireView().findViewById<AutoTextSizeView>(R.id.read_text_button)
                        .setText(R.string.make_read)
                }
            }
        }
    }

    /**
     * Handles a message read elsewhere: a non-empty messageId is looked up by time in the store,
     * otherwise the row carried by the event is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SetMessageReadedEvent) {
        LogUtil.debug(TAG, "onEventMainThread() called with: event = [$event]")
        // Suppresses the success toast in showToast6 for this read.
        messageRead = true
        if (!TextUtils.isEmpty(event.messageId)) {
            markAlarmAsRead(findAlarmLogInfo(event.messageId))
        } else {
            markAlarmAsRead(event.alarmLogInfo)
        }
    }

    /**
     * Sticky, so a filter chosen before registration is still delivered. It is ignored unless the
     * filter bar is open, and only a real change reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(event: MessageFilterSelectedEvent) {
        if (!filterOpened) {
            return
        }
        LogUtil.warn(TAG, "onEventMainThread() called with: event = [$event]")
        if (filterInfo.isChanged(event.deviceFilter, event.typeFilter)) {
            LogUtil.debug(TAG, "onEventMainThread: 筛选条件改变")
            filterInfo.primaryValue = event.deviceFilter
            filterInfo.secondaryValue = event.typeFilter
            updateFilterList()
            onFilterChanged()
        } else {
            LogUtil.debug(TAG, "onEventMainThread: 筛选条件未改变")
        }
    }

    /**
     * Shows the filter bar only for a non-empty filter and tints the filter icons. It then empties
     * the store and reloads page one, so rows from the old filter never mix with the new ones.
     */
    override fun onFilterChanged() {
        super.onFilterChanged()
        requireView().findViewById<RelativeLayout>(R.id.root_filter_container).setVisibility(
            if (filterInfo.isEmpty()) View.GONE else View.VISIBLE
        )
        filterOpened = !filterInfo.isEmpty()
        if (filterOpened) {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
                ?.setImageResource(R.drawable.icon_thermometry_filter_red)
            view?.findViewById<AppCompatImageView>(R.id.iv_event_open_filter)
                ?.setImageResource(R.drawable.icon_thermometry_filter_red)
        } else {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
                ?.setImageResource(R.drawable.icon_thermometry_filter_white)
            view?.findViewById<AppCompatImageView>(R.id.iv_event_open_filter)
                ?.setImageResource(R.drawable.icon_thermometry_filter)
        }
        // Zero marks the data as stale for setUserVisibleHint until the reload lands.
        lastRefreshTime = 0
        alarmLogInfoManager.alarmLogs.clear()
        adapter?.setAlarmLogs(alarmLogInfoManager.alarmLogs)
        refreshData()
    }

    /**
     * Rebinds the adapter to the store's list after it was changed elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ItemMessageCompleteEvent) {
        LogUtil.debug(TAG, "onEventMainThread: ItemMessageCompleteEvent")
        adapter?.setAlarmLogs(AlarmLogInfoManager.getInstance().alarmLogs)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Redraws rows in place without rebinding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshMessageEvent) {
        LogUtil.debug(TAG, "onEventMainThread: RefreshMessageEvent")
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeleteAllAlarmMessageEvent?) {
        presenter?.deleteMessages()
    }

    private fun findAlarmLogInfo(messageId: String): AlarmLogInfoEx? {
        // Matches on the time field, not on alarmId. The first item with that time is returned;
        // no match returns null.
        val index = alarmLogInfoManager.alarmLogs.indices.firstOrNull {
            alarmLogInfoManager.alarmLogs[it].time == messageId
        }
        index ?: return null
        return alarmLogInfoManager.alarmLogs[index]
    }

    /**
     * Runs after a delete. With ids, each one is removed from the store; with none, every log list
     * and the unread count are cleared. The list is then rebound, check mode ends and, if the
     * store is empty, the empty layout shows.
     */
    override fun showProgress(scuess: Boolean, vararg ids: String) {
        if (ids.isNotEmpty()) {
            // every deleted message that was still unread lowers the unread count
            ids.map {
                alarmLogInfoManager.removeAlarmLog(it)
            }.filter {
                it != null && it.getReadState() == 0
            }.forEach {
                messageCtrl!!.decreaseUnreadCameraMessageCount(context)
            }
        } else {
            alarmLogInfoManager.clearAlarmLogs()
            alarmLogInfoManager.clearNotificationLogs()
            alarmLogInfoManager.clearLatestLogs()
            alarmLogInfoManager.clearMessageLogs()
            messageCtrl!!.clearUnReadMessage(context)
        }
        // While a filter is active, a second pass drops any remaining store entry whose alarmId
        // matches a deleted id.
        if (filterInfo.hasFilter() && alarmLogInfoManager.alarmLogs.size > 0) {
            val iterator = alarmLogInfoManager.alarmLogs.iterator()
            while (iterator.hasNext()) {
                if (ids.isNotEmpty()) {
                    val alarmLogInfoEx = iterator.next()
                    ids.filter {
                        alarmLogInfoEx.alarmId == it
                    }.forEach {
                        iterator.remove()
                    }
                }
            }
        }
        adapter?.setAlarmLogs(alarmLogInfoManager.alarmLogs)
        adapter?.notifyDataSetChanged()
        setupCheckModeLayout(false)
        showToast(R.string.alarm_message_del_success_txt)
        setCheckMode(false)
        if (alarmLogInfoManager.alarmLogs.size == 0) {
            setNoMessageLayoutVisibility(true)
            // When a delete of chosen ids leaves the store empty, the first page is loaded again.
            if (ids.isNotEmpty()) {
                refreshData()
            }
        }
    }

    /**
     * Acts only when scuess is true. It leaves check mode, marks the given ids read (or every row
     * when no ids are given) and rebinds the list.
     */
    override fun showToast6(scuess: Boolean, vararg ids: String) {
        if (scuess) {
            setCheckMode(false)
            if (ids.isNotEmpty()) {
                for (id in ids) {
                    var alarmLogEx: AlarmLogInfoEx? = null
                    // The first match is remembered so it can be removed from notificationLogs and
                    // lower the unread count once for each id found.
                    for (i in alarmLogInfoManager.alarmLogs.indices) {
                        if (alarmLogInfoManager.alarmLogs[i].alarmId == id) {
                            alarmLogEx = alarmLogInfoManager.alarmLogs[i]
                            alarmLogEx.markRead()
                            break
                        }
                    }
                    // Every row with the same alarmId is marked read, not only the first.
                    if (alarmLogInfoManager.alarmLogs.size > 0) {
                        for (alarmLogInfo in alarmLogInfoManager.alarmLogs) {
                            if (alarmLogInfo.alarmId == id) {
                                alarmLogInfo.markRead()
                            }
                        }
                    }
                    if (alarmLogEx != null) {
                        alarmLogInfoManager.notificationLogs.remove(alarmLogEx)
                        messageCtrl!!.decreaseUnreadCameraMessageCount(context)
                    }
                }
                if (!messageRead) {
                    showToast(getResString(R.string.message_make_read_success))
                }
            } else {
                // No ids means all: the store is reset, all notifications are cancelled and the
                // unread count is rechecked.
                alarmLogInfoManager.resetAlarmLogs()
                Utils.cancelAllNotifications(context)
                alarmLogInfoManager.removeNotificationsOfType1()
                messageCtrl!!.checkAllUnReadCameraMessage(context)
                showToast(getResString(R.string.alarm_message_check_success))
            }
            adapter?.setAlarmLogs(alarmLogInfoManager.alarmLogs)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Picks the app bar state and which toolbar shows. offset is the distance scrolled: 0 is
     * EXPANDED, at least scrollRange is COLLAPSED, and anything between is IDLE. For scrollRange
     * 200 and offset 50 the open toolbar shows with alpha 50 / 100 * 255 = 127; at offset 150 the
     * closed toolbar shows with alpha (200 - 150) / 100 * 255 = 127.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val offset = Math.abs(verticalOffset)
        val scrollRange = appBarLayout.totalScrollRange
        LogUtil.warn(
            TAG,
            "onOffsetChanged: offset = [$offset]，scrollRange = [$scrollRange]"
        )
        currentState =
            if (offset == 0) State.EXPANDED else if(offset >= scrollRange) State.COLLAPSED else State.IDLE
        LogUtil.warn(TAG, "onOffsetChanged: mCurrentState = [$currentState]")
        // With no scroll range while scrolling is allowed, the closed toolbar is shown.
        if (scrollRange == 0 && toolbarScrollable) {
            requireView().findViewById<View>(R.id.toolbar_open).setVisibility(View.GONE)
            requireView().findViewById<View>(R.id.toolbar_close).setVisibility(View.VISIBLE)
            val alpha = ((scrollRange - offset).toFloat() / (scrollRange / 2) * 255f).toInt()
            requireView().findViewById<View>(R.id.bg_toolbar_close)
                .setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        } else {
            // scrollRange / 2 is integer division, so for a range of 201 the switch point is 100.
            if (offset <= scrollRange / 2) {
                requireView().findViewById<View>(R.id.toolbar_open).setVisibility(View.VISIBLE)
                requireView().findViewById<View>(R.id.toolbar_close).setVisibility(View.GONE)
                val alpha = (offset.toFloat() / (scrollRange / 2) * 255f).toInt()
                requireView().findViewById<View>(R.id.bg_toolbar_open)
                    .setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            } else {
                requireView().findViewById<View>(R.id.toolbar_open).setVisibility(View.GONE)
                requireView().findViewById<View>(R.id.toolbar_close).setVisibility(View.VISIBLE)
                val alpha = ((scrollRange - offset).toFloat() / (scrollRange / 2) * 255f).toInt()
                requireView().findViewById<View>(R.id.bg_toolbar_close)
                    .setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            }
        }
    }

    /**
     * Without SCROLL_FLAG_SCROLL the app bar no longer scrolls with the list, so the toolbar stays
     * fixed while the empty or error panel shows; focus then moves to the toolbar.
     */
    private fun collapseToolbar() {
        Platform.isDebugBuild()
        toolbarScrollable = false
        (requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
            .layoutParams as AppBarLayout.LayoutParams).setScrollFlags(
            AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        )
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).layoutParams
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setFocusable(true)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
            .setFocusableInTouchMode(true)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).requestFocus()
    }

    /**
     * Restores scrolling: the app bar scrolls with the list, stops at its collapsed height and
     * snaps to the nearer end. The flags are separate bits, so adding them equals or-ing them.
     */
    private fun expandToolbar() {
        toolbarScrollable = true
        (requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
            .layoutParams as AppBarLayout.LayoutParams).setScrollFlags(
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    + AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    + AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        )
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).layoutParams
    }

    /**
     * Menu choices are matched to MenuItem ordinals: READALL marks everything read and EDIT enters
     * check mode. The popup is closed first.
     */
    override fun onItemClick(position: Int) {
        dismissMenuPopup()
        if (position == BaseMessageListFragment.MenuItem.READALL.ordinal) {
            presenter?.setStatus(true)
        } else if (position == BaseMessageListFragment.MenuItem.EDIT.ordinal) {
            setCheckMode(true)
        }
    }

    /**
     * Shows the unread count in both titles: 0 gives the bare tab name, 7 gives (7) and 120 gives
     * (99+). The collapsed title is left alone in check mode, where it holds the edit text.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTabTitle(unread: Int) {
        if (unread == 0) {
            requireView().findViewById<AppCompatTextView>(R.id.iv_event_open_title)
                .setText(getString(R.string.tab_event_log))
            if (!checkMode) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                    .setText(getString(R.string.tab_event_log))
            }
        } else if (unread > 99) {
            requireView().findViewById<AppCompatTextView>(R.id.iv_event_open_title)
                .setText(getString(R.string.tab_event_log) + "(99+)")
            if (!checkMode) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title).setText(
                    getString(R.string.tab_event_log) + "(99+)"
                )
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.iv_event_open_title).setText(
                getString(R.string.tab_event_log) + "(" + unread + ")"
            )
            if (!checkMode) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title).setText(
                    getString(R.string.tab_event_log) + "(" + unread + ")"
                )
            }
        }
    }

    /**
     * Sticky, so the latest count arrives on registration; only a fragment that is added and
     * visible updates its titles and asks for a tab refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(event: UnreadMessageEvent) {
        LogUtil.debug(TAG, "onEventMainThread: UnreadMessageEvent$event")
        if (isAdded() && isVisible()) {
            EventBus.getDefault().post(RefreshMsgTabEvent())
            if (event.alarmCount == 0) {
                updateTabTitle(0)
            } else {
                updateTabTitle(event.alarmCount)
            }
        }
    }

    private fun updateHeaderVisibility() {
        requireView().findViewById<View>(R.id.header_parent_layout)
            .setVisibility(if (headerTabVisible) View.VISIBLE else View.GONE)
    }

    /**
     * Ignored in check mode, where the header must stay hidden; the flag is then not stored, so a
     * later event decides visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgHeaderTabVisibleEvent(event: MsgHeaderTabVisibleEvent) {
        if (checkMode) {
            return
        }
        headerTabVisible = event.visible
        updateHeaderVisibility()
    }

    /**
     * Asks for a tab refresh when a pull starts and the network is available; the post runs on an
     * IO coroutine rather than the main thread.
     */
    private fun onRefreshing() {
        if (NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            GlobalScope.launch(Dispatchers.IO) {
                EventBus.getDefault().post(RefreshMsgTabEvent())
            }
        }
    }

    /**
     * Confirm clears every message through deleteMessages with no ids; cancel does nothing.
     */
    private fun showClearAllDialog() {
        AlertDialog.Builder(context).setMessage(R.string.clear_all_confirm)
            .setNegativeButton(
                R.string.hc_public_cancel,
                DialogInterface.OnClickListener { _, _ -> })
            .setPositiveButton(R.string.hc_public_confirm,
                DialogInterface.OnClickListener { _, _ -> presenter?.deleteMessages() }).show()
    }

    /**
     * Confirm deletes only the given ids, such as the checked rows or one long-pressed row.
     */
    private fun showDeleteDialog(vararg ids: String) {
        AlertDialog.Builder(context).setMessage(R.string.delete_confirm)
            .setNegativeButton(
                R.string.hc_public_cancel,
                DialogInterface.OnClickListener { _, _ -> })
            .setPositiveButton(
                R.string.delete,
                DialogInterface.OnClickListener { _, _ ->
                    presenter?.deleteMessages(*ids)
                }).show()
    }

    /**
     * App bar position as set by onOffsetChanged.
     */
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    companion object {
        private const val TAG = "EventMessageFragment"
        /**
         * Values of viewState: error shows retry when there are no rows, empty shows the
         * no-message text, and normal hides both.
         */
        private const val VIEW_STATE_ERROR = -1
        private const val VIEW_STATE_EMPTY = 0
        private const val VIEW_STATE_NORMAL = 1
    }


}
