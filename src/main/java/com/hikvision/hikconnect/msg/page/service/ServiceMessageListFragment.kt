/*
 * Shows paged SaasMessageInfo service messages in a pull-to-refresh RecyclerView whose data lives
 * in SystemMessageManager, so the adapter is always refilled from that store rather than from the
 * page just received. A header pull requests page 0, and a footer pull requests
 * SystemMessageManager.pageIndex through ServiceMessagePresenter. showSystemMessage and
 * addMoreMessage take first-page and later-page results. showNetworkError and showNetworkHint take
 * the matching failures, and each of these four ends the refresh animation. A
 * SystemMsgRefreshEvent on the EventBus puts the list into its refreshing state.
 */
package com.hikvision.hikconnect.msg.page.service

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.base.BaseMessageListFragment
import com.hikvision.hikconnect.sdk.alarm.SystemMessageManager
import com.hikvision.hikconnect.sdk.eventbus.SystemMsgRefreshEvent
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ServiceMessageListFragment : BaseMessageListFragment<SaasMessageInfo>() {
    /**
     * This flag lives on the fragment, not the view, so only the first onViewCreated starts a
     * load. Views created later show what SystemMessageManager already holds.
     */
    private var initialized = false
    private var adapter: ServiceMessageAdapter? = null
    private lateinit var servicePresenter: ServiceMessagePresenter

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.message_system_list_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This pairs with the unregister in onDestroyView, so events arrive only while a view
        // exists, which onEventMainThread needs for requireView.
        EventBus.getDefault().register(this)
        servicePresenter = ServiceMessagePresenter(this)
        val contentCrv = requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv)
        contentCrv?.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
                return if (isHeader) {
                    PullToRefreshHeader(context)
                } else {
                    PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
                }
            }
        })
        // BOTH allows pulls from the top and from the bottom, which the listener below tells apart
        // by isHeader.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv)?.mode = IPullToRefresh.Mode.BOTH
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv)?.setOnRefreshListener { _, isHeader ->
            if (isHeader) {
                servicePresenter.getSystemMessageList(0)
            } else {
                servicePresenter.getSystemMessageList(SystemMessageManager.pageIndex)
            }
        }
        val contentRv = requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv).refreshableView as RecyclerView
        contentRv.setHasFixedSize(true)
        adapter = ServiceMessageAdapter(contentRv.context!!)
        contentRv.adapter = adapter
        // The adapter is filled from the stored messages at once, so a recreated view shows
        // earlier pages before any request returns.
        adapter!!.replaceData(SystemMessageManager.messages)
        contentRv.layoutManager = LinearLayoutManager(contentRv.context, LinearLayoutManager.VERTICAL, false)
        contentRv.layoutManager = contentRv.layoutManager
        contentRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A fling is stopped as soon as the finger lifts, so the list never keeps
                // scrolling by momentum.
                if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    recyclerView.stopScroll()
                }
            }
        })
        if (!initialized) {
            loadFirstPage()
        }
        initialized = true
        // Retry reruns the first-page load, which hides the retry layout again.
        requireView().findViewById<TextView>(R.id.retry_button)!!.setOnClickListener { loadFirstPage() }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    override fun showList(messages: List<SaasMessageInfo>, filterType: Int, isLoadMore: Boolean) {
        super.showList(messages, filterType, isLoadMore)
    }

    override fun showToast6(allRead: Boolean, vararg messageIds: String) {
        super.showToast6(allRead, *messageIds)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SystemMsgRefreshEvent) {
        val contentCrv = requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv)
        // Refreshing starts only when none is running, so repeated events do not restart it.
        if (contentCrv != null && !contentCrv.isRefreshing()) {
            contentCrv.setRefreshing(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A first page or a refresh: the stored messages are replaced by this page.
     */
    fun showSystemMessage(messages: List<SaasMessageInfo>?, hasMore: Boolean) {
        // A null page counts as empty, so the store is cleared and the empty view is shown.
        SystemMessageManager.replaceMessages(messages ?: emptyList())
        adapter?.replaceData(SystemMessageManager.messages)
        val contentCrv = requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv)
        contentCrv.onRefreshComplete()
        // The footer pull stays enabled only while hasMore is true.
        contentCrv.setFooterRefreshEnabled(hasMore)
        requireView().findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.GONE
        // This is decided from the whole store after replacement. For example, an empty first page
        // shows the empty view even if the adapter held items before.
        requireView().findViewById<LinearLayout>(R.id.empty_tv)?.visibility =
            if (SystemMessageManager.messages.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A later page: appended after the stored messages.
     */
    fun addMoreMessage(messages: List<SaasMessageInfo>?, hasMore: Boolean) {
        // The new page is appended to the store, and the adapter receives the full store, not only
        // the new items.
        SystemMessageManager.addMessages(messages ?: emptyList())
        adapter?.replaceData(SystemMessageManager.messages)
        val contentCrv = requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv)
        contentCrv.onRefreshComplete()
        contentCrv.setFooterRefreshEnabled(hasMore)
    }

    /**
     * The first page failed: the retry layout is shown when nothing is on screen.
     */
    fun showNetworkError() {
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv).onRefreshComplete()
        requireView().findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
        // With nothing on screen, the retry layout replaces the list. Otherwise the old items stay
        // and only a toast reports the failure.
        if ((adapter?.itemCount ?: 0) == 0) {
            requireView().findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.VISIBLE
        } else {
            showToast(R.string.message_refresh_fail_network_exception)
        }
    }

    /**
     * A later page failed: the shown pages stay and only a hint is given.
     */
    fun showNetworkHint() {
        // The loaded pages and the footer state are left as they are.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.system_message_lv).onRefreshComplete()
        showToast(R.string.message_refresh_fail_network_exception)
    }

    private fun loadFirstPage() {
        requireView().findViewById<LinearLayout>(R.id.refresh_layout)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.empty_tv)?.visibility = View.GONE
        // The full-screen spinner appears only when the adapter is empty. With items on screen,
        // the list stays visible while page 0 loads.
        if ((adapter?.itemCount ?: 0) > 0) {
            requireView().findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.VISIBLE
        }
        servicePresenter.getSystemMessageList(0)
    }
}
