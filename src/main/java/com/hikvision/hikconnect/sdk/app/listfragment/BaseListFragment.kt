/*
 * Provides a fragment base that shows a presenter-fed list in a pull-to-refresh RecyclerView
 * inside a loading, content and error layout. Subclasses supply the layout id, views, adapter and
 * presenter. onViewCreated wires the refresh widget and the retry button to loadData, and the View
 * callbacks push results into the adapter and end the refresh animation. A per-view cache serves
 * findViewById lookups until the view is destroyed.
 */
package com.hikvision.hikconnect.sdk.app.listfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.library.view.LoadingContentLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.app.BasePresenter

abstract class BaseListFragment<T> : BaseFragment(), BaseListContract.View {

    /**
     * Built on first access, normally from onViewCreated, so createAdapter runs after the subclass
     * is constructed.
     */
    private val baseAdapter: BaseRecycleViewAdapter<T> by lazy { createAdapter() }

    private val presenter: BasePresenter by lazy { createPresenter() }

    val baseAdapter2: BaseRecycleViewAdapter<T> get() = baseAdapter

    val presenter2: BasePresenter get() = presenter

    protected var refreshLayout: PullToRefreshRecyclerView? = null

    protected var loadingLayout: LoadingContentLayout? = null

    /**
     * 获取布局ID
     */
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must assign refreshLayout and loadingLayout; either one still null here is
        // skipped without setup.
        initViews()
        refreshLayout?.run {
            setLoadingLayoutCreator(PullToRefreshLoadingLayoutCreator())
            (refreshableView as RecyclerView?)?.run {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                adapter = baseAdapter2
            }
            // Pulls at either end reach loadData, with the listener's flag passed on as isRefresh.
            setOnRefreshListener { _, isPullToRefresh -> loadData(isPullToRefresh) }
            mode = com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh.Mode.BOTH
        }
        // Retry shows the loading state first, then loads from scratch.
        loadingLayout?.run { setOnRetryClickListener { reload();loadData(true) } }
    }

    abstract fun loadData(isRefresh: Boolean)

    override fun appendList(list: List<*>) {
        return baseAdapter2.run {
            // The list must be an ArrayList at runtime; its elements are not checked against T.
            items.addAll(list as ArrayList<T>)
            notifyDataSetChanged()
            finishLoading()
        }
    }

    override fun getAdapter(): BaseRecycleViewAdapter<*> = baseAdapter2

    /**
     * 初始化View
     */
    abstract fun initViews()

    /**
     * 创建Adapter
     */
    abstract fun createAdapter(): BaseRecycleViewAdapter<T>

    /**
     * 初始化 Presenter
     */
    abstract fun createPresenter(): BasePresenter

    fun reload() {
        loadingLayout?.run { showLoading() }
    }

    /**
     * 展示内容
     */
    override fun showContent() {
        refreshLayout?.onRefreshComplete()
        loadingLayout?.showContent()
    }

    /**
     * 展示内容
     */
    override fun showList(list: List<*>) {
        // The cast is unchecked, so elements are not checked against T here.
        baseAdapter2.setItems(ArrayList<T>(list as List<T>))
        finishLoading()
    }

    /**
     * 展示错误页面
     */
    override fun showError() {
        refreshLayout?.onRefreshComplete()
        loadingLayout?.showError()
    }

    /**
     * 展示空页面
     */
    fun showEmptyView() {
        refreshLayout?.onRefreshComplete()
        loadingLayout?.showEmpty()
    }

    override fun finishLoading() {
        refreshLayout?.onRefreshComplete()
        loadingLayout?.showContent()
    }

    private var viewCache37: HashMap<Int, View?>? = null

    override fun getCachedView(id: Int): View? {
        if (null == viewCache37) {
            viewCache37 = HashMap();
        }
        var view: View? = viewCache37?.get(id)
        if (null == view) {
            // Before the view exists, or after it is gone, this returns null without caching
            // anything.
            val rootView = this.getView() ?: return null
            view = rootView.findViewById(id);
            // A missed id stores null, which the check above treats as absent, so the id is looked
            // up again next time.
            viewCache37?.put(id, view);
        }
        return view;
    }

    override fun clearViewCache() {
        viewCache37?.clear();
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache so a recreated view never gets views from the destroyed one.
        clearViewCache()
    }
}
