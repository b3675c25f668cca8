/*
 * Shows a pull-to-refresh list of PyroMsgInfo messages grouped under sticky date headers, with
 * single and bulk delete, mark-as-read and an edit (check) mode. Loading, deletion and read-status
 * changes go through EvbezaMessageListPresenter, and the results come back through the overridden
 * showList, showProgress and showToast6 callbacks. Each callback edits the local messages list and
 * then hands that same list to PyroMessageListAdapter. The title's unread count is read first from
 * MessageCtrl and then updated from sticky UnreadMessageEvent posts on EventBus, which is
 * registered in onViewCreated and unregistered in onDestroyView. The checkMode flag keeps the top
 * bar, the bottom action bar, the adapter's check state and the button labels in step.
 */
package com.hikvision.hikconnect.msg.page.evbeza

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.hikvision.hikconnect.sdk.eventbus.UnreadMessageEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.message.ICheckMode
import com.hikvision.hikconnect.sdk.message.MessageCtrl
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.axiom2.widget.AutoCheckTextSizeButton
import com.hikvision.hikconnect.axiom2.widget.AutoTextSizeView
import com.ys.yslog.YsLog
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for the top-bar and bottom-bar buttons, and as the
 * OnItemClickListener for the menu popup opened from the more button; that popup's item indexes
 * arrive in onItemClick.
 */
class EvbezaMessageListFragment : BaseMessageListFragment<PyroMsgInfo>(),
    View.OnClickListener, BaseMessageListFragment.OnItemClickListener, ICheckMode {
    
    /**
     * Created in onViewCreated before any listener that calls it can fire; because it is lateinit,
     * using it before then throws.
     */
    private lateinit var mMessagePresenter: EvbezaMessageListPresenter

    /**
     * Set once in onViewCreated and null before that; the first-item check treats null the same as
     * an empty list.
     */
    private var adapter: PyroMessageListAdapter? = null

    /**
     * Changed only through setCheckMode, which updates the bars and the adapter together with it.
     */
    private var checkMode = false

    private var initialized = false
    /**
     * Shown in the title, where updateTitle caps it at 99+.
     */
    private var unreadCount = 0
    /**
     * The list the adapter shows: each presenter callback edits it and then passes it to setData,
     * and clear-all takes its ids from here.
     */
    private val messages: MutableList<PyroMsgInfo> = ArrayList<PyroMsgInfo>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the subscription is sticky, the latest UnreadMessageEvent already posted is
        // delivered right after registering, so the title can update at once.
        EventBus.getDefault().register(this)

        mMessagePresenter = EvbezaMessageListPresenter(this)
        MessageCtrl.getInstance()
        // Gives the title a count before any event arrives.
        unreadCount = MessageCtrl.getEvbezaUnreadCount(context)
        updateTitle()

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                requireActivity().finish()
            }
        }

        // The empty layout and the refresh layout stay hidden, and the spinner stays visible,
        // until the first showList decides what to show.
        requireView().findViewById<LinearLayout>(R.id.no_message_layout)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.GONE

        requireView().findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.VISIBLE

        requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_filter)?.visibility = View.GONE

        // A header pull gets a PullToRefreshHeader, and a footer pull gets a normal-style
        // PullToRefreshFooter.
        requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
                return if (isHeader) PullToRefreshHeader(context)
                else PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
            }
        })
        requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.setMode(IPullToRefresh.Mode.BOTH)
        // Pulling down asks the presenter with filter 1 and pulling up with filter 2; showList
        // ends the refresh animation when results arrive.
        requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.setOnRefreshListener { _, isHeader ->
            if (isHeader) {
                mMessagePresenter.setFilter(1)
            } else {
                mMessagePresenter.setFilter(2)
            }
        }

        // Returns true when the adapter is null or empty. Otherwise it returns true only when the
        // argument is 0 and the first child's top, less the 35dp sticky header height, is at or
        // below the list view's top. For example, a child top of 120px minus 35dp (70px at density
        // 2) gives 50, which passes against a list top of 0.
        requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.setFirstItemVisibleListener {
            val rv = requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list).getRefreshableView() as RecyclerView
            if (null != adapter && adapter!!.itemCount != 0) {
                val firstItemView: View? = rv.getChildAt(0)
                if (null != firstItemView && it == 0) {
                    // leave room for the sticky group header
                    val top: Int = firstItemView.top - DensityUtil.dip2px(context, 35.0f)
                    if (top >= requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)!!.top) {
                        return@setFirstItemVisibleListener true
                    }
                }
                return@setFirstItemVisibleListener false
            }
            true
        }

        // A group name comes from the item's time string, parsed with dateFormat and formatted
        // with formatMessageTime; an id outside the adapter's items returns null.
        val groupListener: GroupListener = object : GroupListener {
            override fun getGroupName(groupId: Int): String? {
                if (adapter!!.items.size > groupId && groupId >= 0) {
                    val tempDate = Calendar.getInstance()
                    tempDate.time = dateFormat.parse(adapter!!.items[groupId].time)
                    return formatMessageTime(tempDate)
                }
                return null
            }
        }
        // The 35dp header height here is the same 35dp subtracted in the first-item check above.
        val builder : StickyDecoration.Builder = StickyDecoration.Builder.init(groupListener)
            .setGroupBackground(resources.getColor(R.color.black_white_bg))
            .setGroupHeight(DensityUtil.dip2px(context, 35.0f))
            .setGroupTextColor(resources.getColor(R.color.c13)).setGroupTextSize(DensityUtil.defaultTextSize(context))
            .setTextSideMargin(DensityUtil.dip2px(context, 10.0f))

        val rv = requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)
            .refreshableView as RecyclerView
        // The adapter is assigned before the group listener, the first-item check and the adapter
        // callbacks can run, because they dereference it.
        adapter = PyroMessageListAdapter(rv.context)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.VERTICAL, false)
        rv.layoutManager = rv.layoutManager
        rv.addItemDecoration(builder.build())

        // A selection change refreshes the delete and read labels; a long press opens a delete
        // confirmation for that row's msgId alone.
        adapter?.listener = object : PyroMessageListAdapter.OnClickListener {
            override fun onSelectionChanged() {
                updateBottomButtons(false)
            }

            override fun onItemLongClick(position: Int) {
                val info = adapter?.items?.get(position)
                if (info.isNotNull()) {
                    deleteMessage(info!!.msgId.toString())
                }
            }
        }
        requireView().findViewById<TextView>(R.id.retry_button)?.setOnClickListener {
            this@EvbezaMessageListFragment.onClick(
                it
            )
        }
        // The select-all, cancel, more, delete and read buttons all go through onClick, which
        // switches on the view id.
        requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
            .setOnClickListener(this)
        requireView().findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
            .setOnClickListener(this)
        requireView().findViewById<AutoTextSizeView>(R.id.del_text_button)
            ?.setOnClickListener(this)
        requireView().findViewById<AutoTextSizeView>(R.id.read_text_button)
            ?.setOnClickListener(this)

        // Starts the first load only after the adapter and all listeners exist, so the answer in
        // showList has a list to fill.
        mMessagePresenter.setFilter(1)
        initialized = true
        
    }

    /**
     * Asks for confirmation first: cancel does nothing, and confirm passes every given id to the
     * presenter in one call.
     */
    private fun deleteMessage(vararg ids: String) {
        android.app.AlertDialog.Builder(context)
            .setMessage(R.string.delete_confirm)
            .setNegativeButton(R.string.hc_public_cancel) { _: DialogInterface?, _: Int -> }
            .setPositiveButton(R.string.delete) { _: DialogInterface?, _: Int ->
                mMessagePresenter.deleteMessages(
                    *ids
                )
            }
            .show()
    }

    /**
     * Presenter callback carrying a page of results; it stops the refresh animation and hides the
     * spinner before merging.
     */
    override fun showList(list: List<PyroMsgInfo>, type: Int, hasMore: Boolean) {
        super.showList(list, type, hasMore)
        view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.onRefreshComplete()
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
        // 1 replaces the list, 3 moves the given messages to the top, anything else appends
        when (type) {
            1 -> {
                messages.clear()
                messages.addAll(list)
                // Replacing the whole list also refreshes the Evbeza unread count through
                // MessageCtrl.
                MessageCtrl.getInstance().updateEvbezaCount(context)
            }
            // Entries equal to ones in list are removed first, then list is inserted at index 0;
            // messages [A,B,C] with list [C,D] becomes [C,D,A,B].
            3 -> {
                messages.removeAll(list)
                messages.addAll(0, list)
            }
            else -> messages.addAll(list)
        }
        if (messages.isEmpty()) setNoMessageLayoutVisibility(true) else {
            setNoMessageLayoutVisibility(false)
            // Pull-up loading is enabled only when the whole list and this page both hold at least
            // 15 items and the presenter reports more. A page of 15 with hasMore enables it, and a
            // page of 14 disables it.
            view?.findViewById<MyPullToRefreshRecyclerView>(R.id.message_list)?.setFooterRefreshEnabled(
                messages.size >= 15 && list.size >= 15 && hasMore)
        }
        adapter?.setData(messages)
        adapter?.notifyDataSetChanged()
        // The visible rows may have changed, so the counts in the bottom labels are recomputed.
        if (checkMode) {
            updateBottomButtons(false)
        }
    }

    /**
     * Leaves check mode, then removes the given ids, or every loaded message when none are given.
     * It then updates the unread count, redraws and shows the delete-success toast.
     */
    override fun showProgress(isStartRefresh: Boolean, vararg ids: String) {
        super.showProgress(isStartRefresh, *ids)
        setCheckMode(false)
        if (ids.isNotEmpty()) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing inside a for loop over the list would throw.
            val iterator = messages.iterator()
            while (iterator.hasNext()) {
                if(ids.contains(iterator.next().msgId.toString())) {
                    iterator.remove()
                }
            }
        } else {
            messages.clear()
        }
        adapter?.setData(messages)
        adapter?.notifyDataSetChanged()
        MessageCtrl.getInstance().updateEvbezaCount(context)
        updateBottomButtons(false)
        showToast(getResString(R.string.alarm_message_del_success_txt))
    }

    /**
     * Does nothing when the mode is unchanged. On entering, it passes true to updateBottomButtons,
     * so the labels start as the nothing-checked texts without reading the adapter's checks.
     */
    private fun setCheckMode(checkMode: Boolean) {
        LogUtil.debug(
            "CallingMessageListFragment",
            "setCheckMode() called with: checkMode = [$checkMode]"
        )
        if (this.checkMode != checkMode) {
            this.checkMode = checkMode
            updateTopBar(this.checkMode)
            view?.findViewById<RelativeLayout>(R.id.check_mode_bottom)?.visibility =
                if (this.checkMode) View.VISIBLE else View.GONE
            if (this@EvbezaMessageListFragment.checkMode) {
                updateBottomButtons(this@EvbezaMessageListFragment.checkMode)
            }
            adapter?.setCheckMode(this.checkMode)
        }
    }

    /**
     * Edit mode swaps back and more for cancel and select-all and shows the edit title; leaving
     * restores the title with the unread count.
     */
    private fun updateTopBar(checkMode: Boolean) {
        if (checkMode) {
            requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
                .setText(getString(R.string.edit_txt))
            requireView().findViewById<AppCompatImageView>(R.id.iv_back)
                .visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                .visibility = View.GONE
            requireView().findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
                .visibility = View.VISIBLE
            requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                .visibility = View.VISIBLE
        } else {
            updateTitle()
            requireView().findViewById<AppCompatImageView>(R.id.iv_back)
                .visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                .visibility = View.VISIBLE
            requireView().findViewById<AutoTextSizeView>(R.id.iv_event_close_cancel)
                .visibility = View.GONE
            requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                .visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.refresh_button -> {
            }
            R.id.iv_event_close_more -> {
                showMenuPopup(requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more), this)
            }
            R.id.iv_event_close_cancel -> setCheckMode(false)
            // The button's tag holds the all-checked flag written by updateBottomButtons. False
            // marks every row's msgId in checkStates and true clears them; updateBottomButtons
            // then rewrites the tag and the label.
            R.id.iv_event_close_selectall -> {
                YsLog.log(AppBtnEvent(160006))
                val select =
                    requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                        .tag as Boolean
                if (!select) {
                    if (null != adapter && !adapter!!.items.isNullOrEmpty()) {
                        for (info in adapter!!.items) {
                            adapter!!.checkStates[info.msgId.toString()] = true
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    adapter?.clearCheckStates()
                }
                updateBottomButtons(false)
            }
            // With nothing checked, it confirms deleting the id of every loaded message; otherwise
            // it confirms deleting only the checked ids. The logged event code differs for
            // clear-all, all rows checked and some rows checked.
            R.id.del_text_button -> {
                val checkedIds: List<String> = adapter!!.getCheckedIds()!!
                if (checkedIds.isEmpty()) {
                    val allIds = messages.map {
                        it.msgId.toString()
                    }
                    YsLog.log(AppBtnEvent(160008))
                    AlertDialog.Builder(context)
                        .setMessage(R.string.clear_all_confirm)
                        .setNegativeButton(R.string.hc_public_cancel) { _: DialogInterface?, _: Int -> }
                        .setPositiveButton(R.string.hc_public_confirm) { _: DialogInterface?, _: Int -> mMessagePresenter.deleteMessages(*allIds.toTypedArray()) }
                        .show()
                } else {
                    YsLog.log(
                        if (adapter!!.isAllChecked())
                            AppBtnEvent(
                                160013
                            ) else AppBtnEvent(
                            160011
                        )
                    )
                    AlertDialog.Builder(context)
                        .setMessage(R.string.delete_confirm)
                        .setNegativeButton(R.string.hc_public_cancel) { _: DialogInterface?, _: Int -> }
                        .setPositiveButton(R.string.delete) { _: DialogInterface?, _: Int -> mMessagePresenter.deleteMessages(*checkedIds.toTypedArray()) }
                        .show()
                }
            }
            // With nothing checked, setStatus(true) is sent with no ids, the same empty-ids case
            // that showToast6 handles by marking every loaded message read; otherwise only the
            // checked ids are sent.
            R.id.read_text_button -> {
                val checkedIds: Collection<String> = adapter!!.getCheckedIds()!!
                if (checkedIds.isEmpty()) {
                    YsLog.log(AppBtnEvent(160007))
                    mMessagePresenter.setStatus(true)
                } else {
                    YsLog.log(
                        if (adapter!!.isAllChecked())
                            AppBtnEvent(
                                160012
                            ) else AppBtnEvent(
                            160010
                        )
                    )
                    mMessagePresenter.setStatus(true, *checkedIds.toTypedArray())
                }
            }
        }
    }

    /**
     * Handles a read-status result and only calls super when isStartRefresh is false. Given ids
     * marks those messages read; no ids marks all loaded messages read, and each case shows its
     * own toast. It then refreshes the unread count, leaves check mode and redraws.
     */
    override fun showToast6(isStartRefresh: Boolean, vararg ids: String) {
        super.showToast6(isStartRefresh, *ids)

        if (!isStartRefresh) {
            return
        }

        if (ids.isNotEmpty()) {
            for (info in messages) {
                if (ids.contains(info.msgId.toString())) {
                    info.setIsRead(1)
                }
            }
            showToast(getResString(R.string.message_make_read_success))
        } else {
            for (info in messages) {
                info.setIsRead(1)
            }
            showToast(getResString(R.string.alarm_message_check_success))
        }

        MessageCtrl.getInstance().updateEvbezaCount(context)
        setCheckMode(false)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Acts only in check mode. Passing refresh as true skips the adapter and shows the
     * nothing-checked labels; with false and 3 checked rows, the delete label becomes the delete
     * string plus "(3)".
     */
    private fun updateBottomButtons(refresh: Boolean) {
        if (checkMode) {
            val checkedIds = ArrayList<String>()
            var allChecked = false
            if (!refresh && null != adapter) {
                checkedIds.addAll(adapter!!.getCheckedIds()!!)
                allChecked = adapter!!.isAllChecked()
            }
            requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
                .apply {
                    this.tag = allChecked
                }.setText(if (allChecked) R.string.cancel_all else R.string.select_all)
            if (checkedIds.size == 0) {
                view?.findViewById<AutoTextSizeView>(R.id.del_text_button)
                    ?.setText(R.string.clear_all)
                view?.findViewById<AutoTextSizeView>(R.id.read_text_button)
                    ?.setText(R.string.make_all_read)
            } else {
                view?.findViewById<AutoTextSizeView>(R.id.del_text_button)
                    ?.text = getString(R.string.delete) + "(" + checkedIds.size + ")"
                view?.findViewById<AutoTextSizeView>(R.id.read_text_button)
                    ?.setText(R.string.make_read)
            }
        }
    }

    /**
     * which is compared with MenuItem ordinals, so it must follow that enum's order: READALL marks
     * everything read and EDIT enters check mode.
     */
    override fun onItemClick(which: Int) {
        dismissMenuPopup()
        if (which == BaseMessageListFragment.MenuItem.READALL.ordinal) {
            mMessagePresenter.setStatus(true)
        } else if (which == BaseMessageListFragment.MenuItem.EDIT.ordinal) {
            setCheckMode(true)
        }
    }

    /**
     * With no messages the more button is hidden, so neither menu item can be picked on an empty
     * list. With messages, the button comes back only outside check mode, where the top bar would
     * otherwise keep it hidden.
     */
    private fun setNoMessageLayoutVisibility(visible: Boolean) {
        LogUtil.debug(
            "CallingMessageListFragment",
            "setNoMessageLayoutVisibility() called with: visible = [$visible]"
        )
        if (visible) {
            view?.findViewById<LinearLayout>(R.id.no_message_layout).apply {
                    this?.visibility = View.VISIBLE
                }
            view?.findViewById<LinearLayout>(R.id.refresh_layout).apply {
                    this?.visibility = View.GONE
                }
            requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
        .apply {
                    visibility = View.GONE
                }
        } else {
            view?.findViewById<LinearLayout>(R.id.no_message_layout).apply {
                    this?.visibility = View.GONE
                }
            view?.findViewById<LinearLayout>(R.id.refresh_layout).apply {
                    this?.visibility = View.GONE
                }
            if (!checkMode) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unregistering here pairs with the register in onViewCreated, so events stop arriving once
     * the view is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread. In check mode only the count is stored, and updateTopBar shows
     * it when check mode ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(event: UnreadMessageEvent) {
        unreadCount = event.evbezaCount
        if (!checkMode) {
            updateTitle()
        }
    }

    /**
     * Counts from 1 to 99 are appended in parentheses, so 5 gives " (5)"; above 99 gives " (99+)",
     * and 0 or a negative count leaves the plain title. It calls requireView, so it must run only
     * while the view exists.
     */
    private fun updateTitle() {
        var title =
            getString(R.string.pr_connect)
        requireView().findViewById<AppCompatTextView>(R.id.iv_event_close_title)
            .apply {
            if (unreadCount in 1..99) {
                title += " ($unreadCount)"
            } else if (unreadCount > 99) {
                title += " (99+)"
            }
            text = title
        }
    }

}
