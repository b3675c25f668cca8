/*
 * Shows the call-log message list in a pull-to-refresh RecyclerView with date group headers, and
 * acts as the view for CallingMessageListPresenter. onViewCreated wires the views, creates the
 * presenter and starts the first load. The presenter then answers through showList and showError,
 * through showProgress (removes deleted rows) and through showToast6 (marks rows read).
 * mMessagesList is the fragment's own copy of the loaded entries; every change to it is pushed to
 * the adapter with setData and notifyDataSetChanged. EventBus events registered in onViewCreated
 * and unregistered in onDestroyView bring filter changes, unread counts, new calls and read
 * notices, and these trigger reloads or title updates. isCheckMode switches an edit mode whose
 * bottom delete and read buttons follow the adapter's checked ids.
 */
package com.hikvision.hikconnect.msg.page.calling

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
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
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.library.view.recyclerview.widget.DensityUtil
import com.hikvision.hikconnect.library.view.recyclerview.widget.GroupListener
import com.hikvision.hikconnect.library.view.recyclerview.widget.StickyDecoration
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.base.BaseMessageListFragment
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView
import com.hikvision.hikconnect.sdk.eventbus.CallingLogReadedEvent
import com.hikvision.hikconnect.sdk.eventbus.CallingReceiveEvent
import com.hikvision.hikconnect.sdk.eventbus.MessageFilterSelectedEvent
import com.hikvision.hikconnect.sdk.eventbus.UnreadMessageEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.message.ICheckMode
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.util.isNull
import com.hikvision.hikconnect.axiom2.widget.AutoCheckTextSizeButton
import com.hikvision.hikconnect.axiom2.widget.AutoTextSizeView
import com.ys.yslog.YsLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * Besides being the presenter's view, it handles clicks from the header and bottom buttons and
 * receives item picks from the popup menu opened by iv_event_close_more.
 */
class CallingMessageListFragment : BaseMessageListFragment<CallingInfo>(),
    View.OnClickListener, BaseMessageListFragment.OnItemClickListener, ICheckMode {

    /**
     * Null until onViewCreated runs. Many methods dereference it with !!, so they must only run
     * after the view has been created.
     */
    private var adapter: CallMessageListAdapter? = null
    /**
     * Changed only through setCheckMode, so the header, bottom bar and adapter edit state switch
     * together.
     */
    private var isCheckMode = false
    /**
     * Set as the last step of onViewCreated, so setUserVisibleHint ignores visibility changes that
     * arrive before the views and adapter exist.
     */
    private var isViewCreated = false
    /**
     * Set true by CallingLogReadedEvent and reset to false when the user marks checked rows read.
     * While it is true, showToast6 skips the success toast for id-based read marks.
     */
    private var isCallingLogRead = false
    private lateinit var callingPresenter: CallingMessageListPresenter
    /**
     * Last count passed to updateTitleCount. It is kept so setCheckModeViews can restore the
     * counted title when edit mode ends.
     */
    private var mUnReadCount = 0
    /**
     * Holds all pages loaded so far. showList merges into it, and delete and read results edit it
     * in place before it is handed to the adapter.
     */
    private val mMessagesList = ArrayList<CallingInfo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.e(TAG, "onCreateView: $this")
        return inflater.inflate(R.layout.message_all_list_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.e(TAG, "$this" + "onViewCreated: ")
        // Injection runs before any other setup so injected fields are filled before use.
        ARouter.getInstance().inject(this)
        // EventBus throws if the same subscriber registers twice, hence the check. Registering
        // also delivers the latest sticky MessageFilterSelectedEvent and UnreadMessageEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Must be assigned before the refresh listener or the initial setFilter call below can use
        // it.
        callingPresenter = CallingMessageListPresenter(this)
        view.findViewById<AppCompatTextView>(R.id.iv_event_close_title)
            .setText(R.string.tab_call_log)
        view.findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.VISIBLE
        view.findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            activity!!.finish()
        }
        // Places the filter UI in root_filter_container; onFilterChanged shows that container only
        // while a filter is set.
        addFilterFragment(R.id.root_filter_container)
        // Pull-down shows a PullToRefreshHeader; pull-up shows a footer in NORMAL style.
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)
            ?.setLoadingLayoutCreator(object :
            PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(
                context: Context, isHeader: Boolean
            ): LoadingLayout {
                return if (isHeader) {
                    PullToRefreshHeader(context)
                } else {
                    PullToRefreshFooter(
                        context, PullToRefreshFooter.Style.NORMAL
                    )
                }
            }
        })
        // BOTH allows pull-down and pull-up. showList later enables or disables the footer
        // depending on whether more pages exist.
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)
            ?.mode = IPullToRefresh.Mode.BOTH
        // isRefresh picks between the two modes. Both pass the current filterInfo, so loading the
        // next page keeps the active filter.
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)
            ?.setOnRefreshListener { _, isRefresh ->
                // 1: reload from the start, 2: load the next page
                if (isRefresh) {
                    callingPresenter.setFilter(
                        1, filterInfo
                    )
                } else {
                    callingPresenter.setFilter(
                        2, filterInfo
                    )
                }
            }
        // Tells the pull view whether the list sits at its top, which decides if pull-down may
        // start. It answers true when there is no adapter or no rows. It answers false when there
        // is no first child or dx is not 0.
        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)
            ?.setFirstItemVisibleListener(object :
                MyPullToRefreshRecyclerView.GetFirstItemVisible {
                override fun isFirstItemVisible(dx: Int): Boolean {
                    val recyclerView =
                        view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)
                            .refreshableView as RecyclerView
                    // The 35dp offset matches the sticky group header height set below. With
                    // density 2, 35dp is 70px; if the list top is 0 and the first child top is 70,
                    // then 70-70 >= 0 and the answer is true.
                    if (adapter != null && adapter!!.itemCount != 0) {
                        val childAt = recyclerView.getChildAt(0)
                        if (childAt != null && dx == 0) {
                            // With a filter open, 60dp of slack is allowed. At density 2, a child
                            // top of 0 gives -70 >= 0-120, so the answer is still true.
                            if (filterOpened) {
                                if ((childAt.top - DensityUtil.dip2px(
                                        context,
                                        35f
                                    )) >= (view.findViewById<MyPullToRefreshRecyclerView>(
                                        R.id.message_list
                                    )!!.top - DensityUtil.dip2px(context, 60f))
                                ) {
                                    return true
                                }
                            }
                            // Without a filter, the first child (less the header height) must
                            // reach the list's own top. A child scrolled to top 30 gives -40 >= 0,
                            // which is false.
                            return if ((childAt.top - DensityUtil.dip2px(
                                    context,
                                    35f
                                )) >= view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)!!.top
                            ) {
                                true
                            } else {
                                false
                            }
                        }
                    } else {
                        return true
                    }
                    return false
                }
            })

        LogUtil.debug(TAG, "$this" + "initData: ")
        // Builds the sticky date headers. Each row's header text comes from its callingTime,
        // parsed with dateFormat and formatted by formatMessageTime.
        val builder =
            StickyDecoration.Builder.init(object : GroupListener {
                override fun getGroupName(position: Int): String? {
                    // Returns null for a position outside the adapter items instead of indexing
                    // out of range.
                    if (adapter!!.items.size <= position || position < 0) {
                        return null
                    }
                    val tempDate = Calendar.getInstance()
                    tempDate.time =
                        dateFormat.parse((adapter!!.items[position] as CallingInfo).callingTime)
                    return formatMessageTime(tempDate)
                }
            }).setGroupBackground(resources.getColor(R.color.black_white_bg))
                .setGroupHeight(DensityUtil.dip2px(context, 35f))
                .setDivideColor(resources.getColor(R.color.c13))
                .setDivideHeight(DensityUtil.dividerHeight(context))
                .setTextSideMargin(DensityUtil.dip2px(context, 10f))
        val recyclerView =
            view.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list).refreshableView as RecyclerView
        // The host activity must be an AppCompatActivity, or this cast throws.
        adapter = CallMessageListAdapter(activity as AppCompatActivity)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val itemDecoration = builder.build()
        recyclerView.layoutManager = recyclerView.layoutManager
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView, newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // 2 is RecyclerView.SCROLL_STATE_SETTLING, so any fling stops as soon as the
                // finger lifts and the list does not coast.
                if (newState == 2) {
                    recyclerView.stopScroll()
                }
            }
        })
        // Callbacks from rows: a checkbox toggle refreshes the bottom buttons, a long press asks
        // to delete one entry, and a tap marks an unread entry read.
        adapter?.clickListener = object :
            CallMessageListAdapter.OnClickListener {
            override fun onCheckClick() {
                updateSelectionButtons()
            }

            override fun onItemLongClick(position: Int) {
                // Ignores a long press when there is no adapter, no rows, or a stale position past
                // the end.
                if (adapter.isNull() || adapter!!.items.size == 0 || position >= adapter!!.items.size) {
                    return
                }
                val callingInfo = adapter!!.items[position] as CallingInfo
                if (callingInfo.isNotNull()) {
                    // Deletes a single entry; the same dialog is used for multi-selection from the
                    // delete button.
                    showDeleteConfirm(callingInfo.callingId)
                }
            }

            override fun onItemClick(position: Int) {
                val callingInfo =
                    adapter!!.items[position] as CallingInfo
                // Only entries with msgStatus 0 are sent with setStatus(false, id). showToast6
                // sets msgStatus to 1 once marking succeeds.
                if (callingInfo.msgStatus == 0) {
                    callingPresenter.setStatus(
                        false, callingInfo.callingId
                    )
                }
                YsLog.log(AppBtnEvent(160001, "hc"))
            }
        }

        // All these buttons are routed to onClick, which switches on the view id.
        view.findViewById<TextView>(R.id.retry_button)?.setOnClickListener(this)
        view.findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
            .setOnClickListener(this)
        view.findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
            .setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
            .setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.iv_event_close_more)
            .setOnClickListener(this)
        view.findViewById<AutoTextSizeView>(R.id.del_text_button)
            ?.setOnClickListener(this)
        view.findViewById<AutoTextSizeView>(R.id.read_text_button)
            ?.setOnClickListener(this)
        // Initial state: the empty and retry layouts are hidden and the spinner shows until
        // showList or showError hides it.
        view.findViewById<LinearLayout>(R.id.no_message_layout)?.visibility =
            View.GONE
        view.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility =
            View.GONE
        view.findViewById<ProgressBar>(R.id.progress_loading)?.visibility =
            View.VISIBLE
        // First load uses mode 1, which replaces the list.
        callingPresenter.setFilter(
            1, filterInfo
        )
        // Set last so setUserVisibleHint never acts on half-built views.
        this.isViewCreated = true
    }

    override fun onStart() {
        super.onStart()
        LogUtil.e(TAG, "onStart: ")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG, "$this" + "onResume: ")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e(TAG, "$this" + "onPause: ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated. No bus events arrive between here and the
        // next onViewCreated.
        EventBus.getDefault().unregister(this)
        LogUtil.e(TAG, "onDestroyView: ")
    }

    /**
     * The positive button forwards the same ids to deleteMessages; cancel does nothing. It is
     * called with one id on long press and with all checked ids from the delete button.
     */
    private fun showDeleteConfirm(vararg ids: String) {
        val builder = AlertDialog.Builder(context)
            .setMessage(R.string.delete_confirm)
            .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
            .setPositiveButton(R.string.delete) { _, _ ->
                callingPresenter.deleteMessages(*ids)
            }
        builder.show()
    }

    /**
     * Does nothing until the fragment is added. On becoming visible with views ready, it only
     * hides layouts if rows exist, and otherwise reloads. Losing visibility ends edit mode so a
     * selection does not persist.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isAdded) {
            return
        }
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.e(
            TAG, """${this}setUserVisibleHint() called with: isVisibleToUser = [$isVisibleToUser]"""
        )
        if (isVisibleToUser && isViewCreated) {
            if (adapter.isNotNull() && adapter!!.itemCount > 0) {
                setNoMessageLayoutVisibility(false)
                view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility =
                    View.GONE
            } else {
                setNoMessageLayoutVisibility(false)
                reloadMessages()
            }
        } else if (isViewCreated && !isVisibleToUser && isCheckMode) {
            setCheckMode(false)
        }
    }

    /**
     * Stops the refresh animation and hides the spinner, then merges the page. For type 3,
     * removeAll drops entries equal to incoming ones before prepending them: [A,B,C] with new
     * [D,B] becomes [D,B,A,C], with no duplicates.
     */
    override fun showList(list: List<CallingInfo>, type: Int, hasMore: Boolean) {
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.onRefreshComplete()
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility =
            View.GONE
        // 1: replace the list, 3: put the new entries on top, otherwise append
        when (type) {
            1 -> {
                mMessagesList.clear()
                mMessagesList.addAll(list)
            }
            3 -> {
                mMessagesList.removeAll(list)
                mMessagesList.addAll(0, list)
            }
            else -> mMessagesList.addAll(list)
        }
        if (mMessagesList.isEmpty()) {
            setNoMessageLayoutVisibility(true)
        } else {
            setNoMessageLayoutVisibility(false)
            // The footer load is enabled only when the accumulated list and the last page both
            // have at least 15 entries and hasMore is true. A page of 10 with hasMore true
            // disables it. An empty result leaves the footer setting unchanged.
            val loadEnable =
                mMessagesList.size >= 15 && list.size >= 15 && hasMore
            view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)
                ?.setFooterRefreshEnabled(loadEnable)
        }
        adapter?.setData(mMessagesList)
        adapter?.notifyDataSetChanged()
        // Items may have changed, so the select-all and delete counts are recomputed while in edit
        // mode.
        if (isCheckMode) {
            updateSelectionButtons()
        }
    }

    /**
     * Sticky filter selection. It is ignored unless filterOpened is already true. A changed device
     * or type value is copied into filterInfo and triggers updateFilterList and onFilterChanged;
     * an unchanged value only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(filterSelectedEvent: MessageFilterSelectedEvent) {
        LogUtil.debug(TAG, "onEventMainThread() called with: event = [$filterSelectedEvent]")
        if (!filterOpened) {
            return
        }
        if (filterInfo.isChanged(
                filterSelectedEvent.deviceFilter, filterSelectedEvent.typeFilter
            )
        ) {
            LogUtil.debug(TAG, "onEventMainThread: 筛选条件改变")
            filterInfo.primaryValue = filterSelectedEvent.deviceFilter
            filterInfo.secondaryValue = filterSelectedEvent.typeFilter
            updateFilterList()
            onFilterChanged()
        } else {
            LogUtil.debug(TAG, "onEventMainThread: 筛选条件未改变")
        }
    }

    /**
     * Shows the filter container and sets filterOpened only when filterInfo is non-empty, and
     * swaps the filter icon to match. It clears the local list and the adapter at once so old
     * results are not shown, then reloads from the start.
     */
    override fun onFilterChanged() {
        super.onFilterChanged()
        requireView().findViewById<RelativeLayout>(R.id.root_filter_container).visibility =
            if (filterInfo.isEmpty()) View.GONE else View.VISIBLE
        filterOpened = !filterInfo.isEmpty()
        if (filterOpened) {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
                ?.setImageResource(R.drawable.icon_thermometry_filter_red)
        } else {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)
                ?.setImageResource(R.drawable.icon_thermometry_filter_white)
        }
        mMessagesList.clear()
        adapter?.setData(mMessagesList)
        adapter?.notifyDataSetChanged()
        reloadMessages()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(logReadedEvent: CallingLogReadedEvent) {
        LogUtil.debug(TAG, "onEventMainThread() called with: event = [$logReadedEvent]")
        isCallingLogRead = true
        if (logReadedEvent.readStatus == 0) {
            callingPresenter.setStatus(
                false, logReadedEvent.callingId
            )
        }
    }

    /**
     * A newly received call reloads from the start, which replaces the whole list through mode 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(receiveEvent: CallingReceiveEvent) {
        reloadMessages()
    }

    /**
     * Passing true shows the empty layout; both branches hide the retry layout. The filter and
     * more buttons are hidden while empty, but only outside edit mode and with no filter open.
     * With a filter open and an empty list, the more button is dimmed to alpha 80 and disabled;
     * otherwise it is restored to 255 and enabled.
     */
    private fun setNoMessageLayoutVisibility(visibility: Boolean) {
        LogUtil.debug(
            TAG,
            """setNoMessageLayoutVisibility() called with: visible = [$visibility]"""
        )
        if (visibility) {
            view?.findViewById<LinearLayout>(R.id.no_message_layout)
                ?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility =
                View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.no_message_layout)?.visibility =
                View.GONE
            view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility =
                View.GONE
        }
        if (!isCheckMode && !filterOpened) {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)?.visibility =
                if (visibility) View.GONE else View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)?.visibility =
                if (visibility) View.GONE else View.VISIBLE
        }
        if (visibility && filterOpened) {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                ?.imageAlpha = 80
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more).isEnabled =
                false
        } else {
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                ?.imageAlpha = 255
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more).isEnabled =
                true
        }
    }

    /**
     * Hides the empty and retry layouts. The spinner shows only when the adapter has no rows, so
     * existing rows stay visible during a refresh. Needs a non-null adapter, so it must run after
     * onViewCreated.
     */
    private fun reloadMessages() {
        view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.no_message_layout)?.visibility =
            View.GONE
        if (adapter!!.itemCount > 0) {
            view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility =
                View.GONE
        } else {
            view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility =
                View.VISIBLE
        }
        callingPresenter.setFilter(
            1, filterInfo
        )
    }

    /**
     * Does nothing when the mode is unchanged. The flag is set first because setCheckModeViews and
     * updateSelectionButtons read it.
     */
    private fun setCheckMode(checked: Boolean) {
        LogUtil.debug(TAG, "setCheckMode() called with: checkMode = [$checked]")
        if (isCheckMode != checked) {
            isCheckMode = checked
            setCheckModeViews(isCheckMode)
            view?.findViewById<RelativeLayout>(R.id.check_mode_bottom)
                ?.visibility = if (isCheckMode) View.VISIBLE else View.GONE
            if (isCheckMode) {
                updateSelectionButtons()
            }
            adapter?.setEditMode(isCheckMode)
        }
    }

    /**
     * In edit mode the header shows the edit title with cancel and select-all. Outside it, the
     * header shows the title with the stored unread count plus the back, filter and more buttons.
     */
    private fun setCheckModeViews(isCheckMode: Boolean) {
        if (isCheckMode) {
            view?.findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                ?.setText(R.string.edit_txt)
            requireView().findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.GONE
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)?.visibility =
                View.GONE
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)?.visibility =
                View.GONE
            view?.findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
                ?.visibility = View.VISIBLE
            view?.findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                ?.visibility = View.VISIBLE

        } else {
            updateTitleCount(mUnReadCount)
            requireView().findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_filter)?.visibility =
                View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.iv_event_close_more)?.visibility =
                View.VISIBLE
            view?.findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
                ?.visibility = View.GONE
            view?.findViewById<AutoCheckTextSizeButton>(
                R.id.iv_event_close_selectall
            )?.visibility = View.GONE
        }
    }

    /**
     * Hides the spinner. The retry layout appears only when the adapter is empty, so a failed
     * refresh keeps the rows already shown. The base class then reports the error.
     */
    override fun showError(error: Int, exception: YSNetSDKException?) {
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.onRefreshComplete()
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility =
            View.GONE
        if (adapter!!.itemCount == 0) {
            view?.findViewById<LinearLayout>(R.id.refresh_layout)?.visibility =
                View.VISIBLE
        }
        view?.findViewById<LinearLayout>(R.id.no_message_layout)?.visibility =
            View.GONE
        super.showError(error, exception)
    }

    /**
     * Handles a delete result: leaves edit mode and removes every entry whose callingId is in id.
     * For example, rows [a,b,c] with id (b) become [a,c]. No ids means everything was deleted, so
     * the list is cleared. The iterator's remove avoids a ConcurrentModificationException. An
     * emptied list triggers a reload from the start.
     */
    override fun showProgress(isShow: Boolean, vararg id: String) {
        super.showProgress(isShow, *id)
        setCheckMode(false)
        if (id.isNotEmpty()) {
            id.forEach {
                val iter = mMessagesList.iterator()
                while (iter.hasNext()) {
                    val message = iter.next()
                    if (it == message.callingId) {
                        LogUtil.debug(TAG, "equals: $it")
                        iter.remove()
                    }
                }
            }
        } else {
            mMessagesList.clear()
        }
        adapter?.setData(mMessagesList)
        adapter?.notifyDataSetChanged()
        updateSelectionButtons()
        showToast(getResString(R.string.alarm_message_del_success_txt))
        if (adapter?.itemCount == 0) {
            reloadMessages()
        }
    }

    /**
     * Handles a read result, but only when isShow is true. Matching entries get msgStatus 1, with
     * a toast only for marks the user made. With no ids, every loaded entry is marked read and an
     * all-read toast is shown.
     */
    override fun showToast6(isShow: Boolean, vararg id: String) {
        super.showToast6(isShow, *id)
        if (isShow) {
            setCheckMode(false)
            if (id.isNotEmpty()) {
                for (i in id) {
                    for (info in mMessagesList) {
                        if (i == info.callingId) {
                            LogUtil.debug(TAG, "equals: $i")
                            info.msgStatus = 1 // 1已读
                        }
                    }
                }
                if (!isCallingLogRead) {
                    showToast(getResString(R.string.message_make_read_success))
                }
            } else {
                for (info in mMessagesList) {
                    LogUtil.debug(TAG, "equals: ${this.id}")
                    info.msgStatus = 1 // 1已读
                }
                showToast(getResString(R.string.alarm_message_check_success))
            }
            adapter?.setData(mMessagesList)
            adapter?.notifyDataSetChanged()
            // An empty list switches to the empty layout, and an empty adapter also triggers a
            // reload.
            if (mMessagesList.size == 0) {
                setNoMessageLayoutVisibility(true)
            }
            if (adapter?.itemCount == 0) {
                reloadMessages()
            }
        }
    }

    /**
     * Runs only in edit mode. The all-checked state is stored in the select-all button's tag,
     * which onClick reads back. With nothing checked, the bottom buttons act on all rows when no
     * filter is set and are blanked when a filter is set. With 3 checked, the delete label reads
     * the delete string followed by "(3)".
     */
    private fun updateSelectionButtons() {
        if (isCheckMode) {

            val allCheckedList: ArrayList<String> = arrayListOf()
            var isAllChecked = false
            if (adapter != null) {
                // getCheckedIds must not return null here, since !! throws.
                allCheckedList.addAll(adapter!!.getCheckedIds()!!)
                isAllChecked = adapter!!.isAllChecked()
            }

            requireView().findViewById<AutoCheckTextSizeButton>(
                R.id.iv_event_close_selectall
            ).tag = isAllChecked
            requireView().findViewById<AutoCheckTextSizeButton>(
                R.id.iv_event_close_selectall
            ).setText(
                if (isAllChecked) R.string.cancel_all
                else R.string.select_all
            )
            if (allCheckedList.size == 0) {
                if (filterInfo.isEmpty()) {
                    requireView().findViewById<AutoTextSizeView>(R.id.del_text_button)
                        .setText(R.string.clear_all)
                    requireView().findViewById<AutoTextSizeView>(R.id.read_text_button)
                        .setText(R.string.make_all_read)
                } else {
                    requireView().findViewById<AutoTextSizeView>(R.id.del_text_button)
                        .text = ""
                    requireView().findViewById<AutoTextSizeView>(R.id.read_text_button)
                        .text = ""

                }
            } else {
                view?.findViewById<AutoTextSizeView>(R.id.del_text_button)
                    ?.text = getString(R.string.delete) + "(" + allCheckedList.size + ")"
                view?.findViewById<AutoTextSizeView>(R.id.read_text_button)
                    ?.setText(R.string.make_read)
            }
        }
    }

    /**
     * v must not be null. Each id maps to one header or bottom-bar action.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.retry_button -> { //重新加载
                reloadMessages()
            }

            R.id.iv_event_close_filter -> { //筛选
                openMessageFilter()
            }

            R.id.iv_event_close_more -> { //更多
                showMenuPopup(
                    requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more),
                    this
                )
            }

            R.id.iv_event_close_cancel -> { //取消
                setCheckMode(false)
            }

            R.id.iv_event_close_selectall -> { //选择所有
                YsLog.log(AppBtnEvent(160006))
                // The tag is the Boolean written by updateSelectionButtons, which runs on entering
                // edit mode, the only time this button is visible.
                val checked = (requireView().findViewById<AutoCheckTextSizeButton>(
                    R.id.iv_event_close_selectall
                ).tag as Boolean)
                // When not all rows are checked, it checks every item with a non-empty callingId;
                // otherwise it clears all check states. The labels are refreshed either way.
                if (!checked) {
                    val adapter = adapter
                    if (adapter != null && !adapter.items.isNull()) {
                        for (item in adapter.items) {
                            if (!item.callingId.isNullOrEmpty()) {
                                adapter.checkStates[item.callingId] = true
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    adapter?.clearCheckStates()
                }
                updateSelectionButtons()
            }

            R.id.del_text_button -> { //删除消息
                val adapter = adapter!!
                val checkedIds = adapter.getCheckedIds()!!
                // With nothing checked, the button clears everything after confirmation:
                // deleteMessages is called without ids, and showProgress treats an empty id list
                // as removing every row.
                if (checkedIds.isEmpty()) {
                    YsLog.log(AppBtnEvent(160008))
                    AlertDialog.Builder(context)
                        .setMessage(R.string.clear_all_confirm)
                        .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                        .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                            callingPresenter.deleteMessages()
                        }
                        .show()
                } else {
                    val eventMsg = if (adapter.isAllChecked())
                        160013
                    else 160011
                    YsLog.log(AppBtnEvent(eventMsg))
                    showDeleteConfirm(*checkedIds.toTypedArray())
                }
            }

            R.id.read_text_button -> { //标记已读
                val adapter = adapter!!
                val checkedIds = adapter.getCheckedIds()!!
                // With nothing checked, it marks all entries read by calling setStatus without
                // ids.
                if (checkedIds.isEmpty()) {
                    YsLog.log(AppBtnEvent(160007))
                    callingPresenter.setStatus(true)
                } else {
                    val eventMsg = if (adapter.isAllChecked())
                        160012
                    else 160010
                    YsLog.log(AppBtnEvent(eventMsg))
                    // Reset so showToast6 shows the success toast for this user action.
                    isCallingLogRead = false
                    callingPresenter.setStatus(true, *checkedIds.toTypedArray())
                }
            }
        }
    }

    /**
     * Positions are matched against MenuItem ordinals, so the popup's item order must follow that
     * enum.
     */
    override fun onItemClick(itemPosition: Int) {
        dismissMenuPopup()
        when (itemPosition) {
            BaseMessageListFragment.MenuItem.READALL.ordinal -> { //全部已读
                callingPresenter.setStatus(true)
            }

            BaseMessageListFragment.MenuItem.EDIT.ordinal -> { //编辑
                setCheckMode(true)
            }
        }
    }

    /**
     * The title count is capped: 0 shows the plain title, 5 shows "(5)", and 150 shows "(99+)". In
     * edit mode the title is left alone, but the count is still stored for when edit mode ends.
     */
    private fun updateTitleCount(unReadCount: Int) {
        if (!isCheckMode) {
            if (unReadCount == 0) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                    .text =
                    getString(R.string.tab_call_log)
            } else if (unReadCount > 99) {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                    .text =
                    getString(R.string.tab_call_log) + "(" + "99+" + ")"
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                    .text =
                    getString(R.string.tab_call_log) + "(" + unReadCount + ")"
            }
        }
        mUnReadCount = unReadCount
    }

    /**
     * Sticky, so the latest count is delivered on registration. A null event is treated as a count
     * of 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @SuppressLint("SetTextI18n")
    fun onEventMainThread(countEvent: UnreadMessageEvent) {
        if (countEvent.isNull()) {
            updateTitleCount(0)
            return
        }
        updateTitleCount(countEvent.callingCount)
    }

    companion object {
        private const val TAG = "CallingMessageListFragment"
    }
}
