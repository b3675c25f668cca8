/*
 * Shows one day's alarm messages for the device of the owning playback fragment in a
 * pull-to-refresh list, and hands a chosen message to the parent portrait fragment to play. The
 * arguments give the day and a page index, and the day becomes a start/end string pair used in
 * every presenter request. The first load waits in pendingRefresh until the view exists and the
 * page is visible. The presenter answers through showMessages or showError, and resetList decides
 * whether an answer replaces the list or is appended. messages is shared with the adapter, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.hikvision.hikconnect.playback.segment.component.message.page

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.segment.page.SegmentPlaybackFragment
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.app.BaseCacheFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class SegmentPlaybackMessageListFragment : BaseCacheFragment(),
    SegmentPlaybackMessageListContract.View {

    private val presenter by lazy {
        SegmentPlaybackMessageListPresenter(this)
    }

    private val activityUtilsService by lazy {
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
    }

    /**
     * For a day D these hold D 00:00:00 and (D+1) 00:00:00, so a request with both covers the
     * whole day.
     */
    private lateinit var dayStartTime: String // "yyyy-MM-dd HH:mm:ss"
    private lateinit var dayEndTime: String // "yyyy-MM-dd HH:mm:ss"

    /**
     * Null when there is no parent fragment or the parent has nothing playing; showMessages
     * auto-selects a message only in that case.
     */
    val playSource: MessagePlaySource?
        get() {
            return (parentFragment as SegmentPlaybackMessagePortraitFragment?)?.currentPlaySource() as MessagePlaySource?
        }

    /**
     * Device of the owning playback fragment; while it is null, refreshes request nothing and
     * refreshMessages shows the empty view.
     */
    private val device: DeviceInfoExt?
        get() {
            return ((parentFragment as SegmentPlaybackMessagePortraitFragment?)?.ownerPlayFragment() as SegmentPlaybackFragment?)?.deviceInfo
        }

    /**
     * Set in initView and cleared by whichever of afterViewCreated or setUserVisibleHint first
     * sees the page visible with a view, so the first load runs once per view creation.
     */
    private var pendingRefresh: Boolean = false
    /**
     * True from the start of a pull-from-start request until the answer arrives; it tells
     * showMessages to drop the old entries first.
     */
    private var resetList: Boolean = false
    /**
     * Page index from the arguments, passed to the parent with each selection.
     */
    private var index: Int = -1

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private val messages = ArrayList<AlarmLogInfoEx>()

    internal val adapter by lazy {
        SegmentPlaybackMessageListAdapter(this, messages)
    }

    private var messageList: PullToRefreshRecyclerView? = null
    private lateinit var failureView: TextView
    private lateinit var noMessageView: View

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.segment_playback_message_list_page, container, false)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        pendingRefresh = true
        arguments!!.let { args ->
            val localDate = args.getSerializable("com.hikvision.hikconnect.EXTRA_START_TIME") as LocalDate
            index = args.getInt("com.hikvision.hikconnect.EXTRA_INDEX")

            dayStartTime = localDate.atStartOfDay().format(dateTimeFormatter)
            dayEndTime = localDate.plusDays(1).atStartOfDay().format(dateTimeFormatter)
        }
        messageList = requireView().findViewById(R.id.message_list)
        failureView = requireView().findViewById(R.id.failure)
        noMessageView = requireView().findViewById(R.id.no_message)

        // Turning off change animations keeps rows from cross-fading when they are rebound after
        // each selection.
        val recyclerView = messageList!!.refreshableView as RecyclerView
        (recyclerView.itemAnimator as SimpleItemAnimator).run {
            supportsChangeAnimations = false
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val padding by lazy {
                Utils.dpToPx(context, 10f)
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                var top = 0
                // Only the first row gets a 10dp top gap, and every other row gets no offset.
                if (parent.getChildLayoutPosition(view) == 0) {
                    top = padding
                }
                outRect.set(0, top, 0, 0)
            }
        })

        messageList!!.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
                return if (isHeader) {
                    PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
                } else {
                    PullToRefreshFooter(context)
                }
            }
        })

        // Only pull-from-start at first; showMessages later switches to BOTH for a non-empty list
        // or DISABLED for an empty one.
        messageList!!.mode = IPullToRefresh.Mode.PULL_FROM_START
        // isRefresh: pulled from the start, reload the whole day; otherwise load older messages
        messageList!!.setOnRefreshListener { _, isRefresh ->
            failureView.visibility = View.GONE
            noMessageView.visibility = View.GONE
            device?.let {
                resetList = isRefresh
                if (isRefresh) {
                    presenter.loadMessages(it.deviceSerial, dayStartTime, dayEndTime)
                } else {
                    // The oldest loaded message's start time becomes the range end, so the next
                    // page is older than everything shown. This branch is reachable only in BOTH
                    // mode, which is set only when the list is non-empty.
                    presenter.loadMessages(it.deviceSerial, dayStartTime, messages.last().alarmStartTime)
                }
            }
        }
        recyclerView.adapter = adapter
        // A tap marks the message read, then selects it with autoplay on.
        adapter.onItemClickListener = { alarmLog, position ->
            SegmentPlaybackMessageListPresenter.markAsRead(alarmLog)
            selectMessage(position, alarmLog, true)
        }
        failureView.setOnClickListener { this@SegmentPlaybackMessageListFragment.refreshMessages() }
    }

    override fun restoreView(rootView: View, savedInstanceState: Bundle?) {
        super.restoreView(rootView, savedInstanceState)
        // Rebinds the adapter to the entries still held in messages.
        adapter.notifyDataSetChanged()
    }

    override fun afterViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewCreated(rootView, savedInstanceState)
        // Covers a page that is already visible when its view is created; setUserVisibleHint
        // covers the reverse order.
        if (pendingRefresh && userVisibleHint) {
            pendingRefresh = false
            refreshMessages()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (pendingRefresh && isVisibleToUser && view != null) {
            pendingRefresh = false
            refreshMessages()
        }
    }

    private fun refreshMessages() {
        if (device != null) {
            // Starts the list's refreshing state rather than calling the presenter directly.
            messageList?.setRefreshing(true)
        } else {
            noMessageView.visibility = View.VISIBLE
        }
    }

    override fun showMessages(messages: ArrayList<AlarmLogInfoEx>, footerEnabled: Boolean) {
        messageList?.onRefreshComplete()
        if (resetList) {
            this.messages.clear()
        }
        this.messages.addAll(messages)
        adapter.notifyDataSetChanged()
        resetList = false
        // An empty result turns off pulling entirely. Otherwise both ends work, and the footer is
        // enabled as the presenter asks.
        messageList?.mode = if (this.messages.isEmpty()) IPullToRefresh.Mode.DISABLED else IPullToRefresh.Mode.BOTH
        messageList?.setFooterRefreshEnabled(footerEnabled)
        if (this.messages.isEmpty()) {
            noMessageView.visibility = View.VISIBLE
        }
        // Picks the first message without autoplay, and only when nothing is playing yet.
        if (playSource == null && this.messages.isNotEmpty()) {
            selectMessage(0, this.messages[0], false)
        }
    }

    override fun showError(errorCode: Int) {
        messageList?.onRefreshComplete()
        // Cleared so that a later paged answer is not taken for a reload.
        resetList = false
        // Three codes return without a failure message. One shows the empty view if nothing is
        // listed and turns off the footer, one restarts the activity, and one launches the app.
        // 99991 gets the network text, and any other code gets the service text with the code
        // appended, e.g. 12345 ends in " (12345)".
        val errorInfo = when (errorCode) {
            99998 -> {
                if (messages.isEmpty()) {
                    noMessageView.visibility = View.VISIBLE
                }
                messageList?.setFooterRefreshEnabled(false)
                return
            }
            99997 -> {
                activityUtilsService.restartActivity(activity!!)
                return
            }
            106002 -> {
                activityUtilsService.launchApp(context!!)
                return
            }
            99991 -> getString(R.string.message_refresh_fail_network_exception)
            else -> getString(R.string.get_message_fail_service_exception) + " (" + errorCode + ")"
        }
        showFailure(errorInfo)
    }

    private fun showFailure(errorInfo: CharSequence) {
        // The inline failure text is used only when nothing is listed. Otherwise a toast reports
        // it and the loaded messages stay in view.
        if (messages.isEmpty()) {
            failureView.text = errorInfo
            failureView.visibility = View.VISIBLE
        } else {
            showToast(errorInfo.toString())
        }
    }

    private fun selectMessage(position: Int, alarmLog: AlarmLogInfoEx, autoPlay: Boolean) {
        val parentFragment = parentFragment as SegmentPlaybackMessagePortraitFragment?
        if (parentFragment?.playAlarmLog(alarmLog, index, position, autoPlay) == true) {
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * One shared formatter whose pattern matches the format of dayStartTime and dayEndTime.
         */
        private val dateTimeFormatter by lazy {
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        }
    }
}
