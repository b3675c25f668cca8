/*
 * Shows received device shares and share requests in one pull-to-refresh list, and routes accept,
 * reject and detail actions to a ShareReceiveListPresenter. onCreate builds the list, its empty
 * layout and the adapter, registers for events and asks the presenter for the first load. The
 * presenter then calls back into the show, append, failure and update methods, which switch the
 * empty layout between spinner, retry and empty message and set which pull directions are allowed.
 * Sticky ShareDeviceListEvent posts patch the adapter, and back navigation depends on how the
 * screen was opened.
 */
package com.hikvision.hikconnect.share

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshPinnedSectionListView
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.ShareDeviceListEvent
import com.hikvision.hikconnect.sdk.pre.model.share.RequestShareReceiveInfo
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/share/ShareReceiveListActivity")
open class ShareReceiveListActivity : BaseActivity(), View.OnClickListener,
        ShareReceiveListContract.View, ShareRecordAdapter.OnShareOperationListener {

    private lateinit var listView: PullToRefreshPinnedSectionListView
    private lateinit var titleBar: TitleBar
    private lateinit var progressView: View
    private lateinit var retryView: View
    private lateinit var retryButton: View
    private lateinit var emptyView: View
    private lateinit var presenter: ShareReceiveListContract.Presenter
    private lateinit var adapter: ShareRecordAdapter
    /**
     * Set to 0 when the intent carries the deviceSharePushInnerFlag extra and to 1 otherwise; only
     * onBackPressed reads it.
     */
    private var entryMode: Int = 0

    override fun getContext(): Context = this

    override fun onCreate(bundle: Bundle?) {
        // Orientation is fixed before super.onCreate and before the layout is inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(bundle)
        setContentView(R.layout.share_receive_list_page)

        presenter = ShareReceiveListPresenter(this)

        listView = findViewById(R.id.myPullRefreshListView)

        // Header pulls get a PullToRefreshHeader, and footer pulls get a NORMAL-style
        // PullToRefreshFooter.
        listView.setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
            override fun createLoadingLayout(context: Context, isPullToRefresh: Boolean): LoadingLayout {
                return if (isPullToRefresh) {
                    PullToRefreshHeader(context)
                } else {
                    PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
                }
            }
        })

        listView.setOnRefreshListener { base, isHeader ->
            onRefresh(base, isHeader)
        }
        // Pulling stays disabled until a load result arrives; showMergedList or appendShareInfos
        // turn it back on.
        listView.setMode(IPullToRefresh.Mode.DISABLED)

        titleBar = findViewById(com.hikvision.hikconnect.cameralist.R.id.title_bar)
        titleBar.setTitle(com.hikvision.hikconnect.cameralist.R.string.authorize_device)
        titleBar.addBackButton()


        adapter = ShareRecordAdapter(this)
        listView.setAdapter(adapter)
        adapter.listener = this
        // Registration here is paired with unregister in onDestroy; the sticky
        // ShareDeviceListEvent subscription may deliver a pending event right away, so it comes
        // after the adapter exists.
        EventBus.getDefault().register(this)

        // Inflated without a parent, this becomes the list's empty view below. Each state method
        // shows exactly one of its three children (spinner, retry or empty message) and hides the
        // other two.
        val emptyLayout = LayoutInflater.from(this).inflate(R.layout.share_receive_list_empty_page, null)

        progressView = emptyLayout.findViewById(com.hikvision.hikconnect.cameralist.R.id.progress)
        retryView = emptyLayout.findViewById(com.hikvision.hikconnect.cameralist.R.id.retry)
        retryButton = emptyLayout.findViewById(com.hikvision.hikconnect.cameralist.R.id.btnRetry)
        emptyView = emptyLayout.findViewById(com.hikvision.hikconnect.cameralist.R.id.empty)

        // In this class only the retry button uses the activity as its click listener, so onClick
        // is treated as a retry.
        retryButton.setOnClickListener(this)

        progressView.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        emptyView.visibility = View.GONE

        listView.setEmptyView(emptyLayout)

        presenter.loadShareList()

        if (intent.hasExtra("deviceSharePushInnerFlag")) {
            entryMode = 0
        } else {
            entryMode = 1
        }
    }

    /**
     * Both pull directions ignore their arguments and call the same loadShareList.
     */
    private fun onRefresh(base: PullToRefreshBase<*>?, isHeader: Boolean) {
        presenter.loadShareList()
    }

    /**
     * Allows only pull-from-start and switches the empty layout to the empty message, so an empty
     * result reads as empty rather than loading.
     */
    override fun showMergedList(list: MergeRequestShareList) {
        progressView.visibility = View.GONE
        retryView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        adapter.setMergeList(list)
        adapter.notifyDataSetChanged()
        listView.onRefreshComplete()
        listView.setMode(IPullToRefresh.Mode.PULL_FROM_START)
    }


    /**
     * Replaces the adapter's share list with infos. isFirstPage picks the pull mode: true allows
     * only pull from start, and false also enables pull from the end (BOTH).
     */
    override fun appendShareInfos(infos: List<ShareReceiveInfo>?, isFirstPage: Boolean) {
        progressView.visibility = View.GONE
        retryView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        adapter.setShareList(infos)
        adapter.notifyDataSetChanged()
        listView.onRefreshComplete()
        if (isFirstPage) {
            listView.setMode(IPullToRefresh.Mode.PULL_FROM_START)
        } else {
            listView.setMode(IPullToRefresh.Mode.BOTH)
        }
    }

    /**
     * Leaves the pull mode unchanged, so after a failed first load pulling stays disabled and the
     * retry button is the only way to reload.
     */
    override fun showLoadFailed() {
        listView.onRefreshComplete()
        progressView.visibility = View.GONE
        retryView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    /**
     * Wraps both lists in a MergeRequestShareList and redraws. Unlike updateShareLists, it also
     * posts an event. Neither method touches the empty-state views or the pull mode.
     */
    override fun showShareLists(shareInfos: MutableList<ShareReceiveInfo>, requestInfos: MutableList<RequestShareReceiveInfo>) {
        val merge = MergeRequestShareList()
        merge.toShareList = shareInfos
        merge.requestShareList = requestInfos
        adapter.setMergeList(merge)
        adapter.notifyDataSetChanged()
        // 通知频道列表刷新
        EventBus.getDefault().post(RefreshChannelListViewEvent())
    }

    override fun updateShareLists(shareInfos: MutableList<ShareReceiveInfo>, requestInfos: MutableList<RequestShareReceiveInfo>) {
        val merge = MergeRequestShareList()
        merge.toShareList = shareInfos
        merge.requestShareList = requestInfos
        adapter.setMergeList(merge)
        adapter.notifyDataSetChanged()
    }

    /**
     * Dispatches by runtime type: ShareReceiveInfo rows are rejected as shares and
     * RequestShareReceiveInfo rows as requests; anything else, including null, is ignored.
     */
    override fun onDeleteClick(bean: Any?) {
        if (bean is ShareReceiveInfo) {
            presenter.rejectShare(bean as ShareReceiveInfo?)
        } else if (bean is RequestShareReceiveInfo) {
            presenter.rejectRequest(bean as RequestShareReceiveInfo?)
        }
    }

    /**
     * Accepts the share or request.
     */
    override fun onAcceptClick(bean: Any?) {
        // Uses the same type dispatch as onDeleteClick, but calls the accept methods.
        if (bean is ShareReceiveInfo) {
            presenter.acceptShare(bean as ShareReceiveInfo?)
        } else if (bean is RequestShareReceiveInfo) {
            presenter.acceptRequest(bean)
        }
    }

    override fun onRequestShareClick(info: RequestShareReceiveInfo?) {
        assert(info != null)
        // By default the request's own permission is sent. Single-channel requests with cameras
        // listed use the first camera's permission instead. Example: supportChannelNum 1 with
        // shareCameras [c0 with permission p] sends p; supportChannelNum 2 sends info.permission
        // whatever the cameras hold.
        var permission = info!!.permission
        if (info.supportChannelNum == 1) {
            if (info.shareCameras == null || info.shareCameras.isEmpty()) {
                permission = info.permission
            } else if (info.shareCameras.size > 0) {
                permission = info.shareCameras[0].permission
            }
        }

        // The permission is passed as its decimal string, together with the sub-serial, the share
        // id and the channel count.
        ARouter.getInstance().navigation(ShareReactService::class.java)
                .gotoShareCameraList(this, permission.toString(),
                        info.subSerial, info.shareId, info.supportChannelNum)
    }

    /**
     * Disables pulling and shows the spinner before reloading, so no pull gesture can start while
     * this load runs.
     */
    override fun onClick(v: View) {
        listView.setMode(IPullToRefresh.Mode.DISABLED)
        progressView.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        emptyView.visibility = View.GONE
        presenter.loadShareList()
    }

    override fun openTermsPage() {
        LocalInfo.getInstance()
        // The terms URL is the default server address followed by a fixed path, opened through the
        // common web route.
        val serverAddress = LocalInfo.getDefaultServerAddress()
        ARouter.getInstance()
                .build("/main/common/web")
                .withString("url", "$serverAddress/views/terms/RecipientPermissions.html")
                .navigation(this)
    }

    override fun onBackPressed() {
        // Only when the screen was opened without the deviceSharePushInnerFlag extra is full
        // screen switched on before the normal back handling.
        if (entryMode == 1) {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    .setFullScreen(this, true)
        }
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(event: ShareDeviceListEvent) {
        LogUtil.e("onEventMainThread", "onEventMainThread() called with: event = [" + event.toString() + "]")
        // Hands the share id and permission to adapter.updateOtherInfo; no reload and no presenter
        // call happen.
        adapter.updateOtherInfo(event.shareId, event.permission)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops both normal and sticky deliveries to this activity.
        EventBus.getDefault().unregister(this)
    }

}
