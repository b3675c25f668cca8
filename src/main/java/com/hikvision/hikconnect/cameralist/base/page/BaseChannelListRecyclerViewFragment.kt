/*
 * Supplies a base for channel-list fragments that show their rows in a pull-to-refresh
 * RecyclerView, driven by a multi-item adapter with header, data and footer lists. initViews
 * creates the adapter, calls initPresenter, and only then reads the presenter's data source, so
 * the presenter must be ready before any data is loaded. Views are looked up by id through a
 * per-fragment cache that is emptied in onDestroyView. showLoading reloads the data source off the
 * main thread. When a cloud cache entry is pending, it also scrolls to that entry's row and clears
 * the entry. Subclasses only choose the layout manager.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.HeadFootHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.item.UniqueItemManager
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.sdk.util.LocalInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseChannelListRecyclerViewFragment : BaseChannelListFragment() {
    /**
     * Created in initViews, which must run before any other method here that touches the adapter.
     */
    lateinit var mAdapter: BaseMultiItemAdapter
    /**
     * Maps a view id to the view found for it, and is created lazily on the first lookup.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var loading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.camera_list_recycler_view_fragment, container, false)
    }

    final override fun getCameraListLayout(): ViewGroup = getCachedView(R.id.base_camera_list_layout) as LinearLayout

    final override fun getPullToRefresh(): PullToRefreshBase<*>? = getCachedView(R.id.cameralist_rv) as PullToRefreshRecyclerView?

    @SuppressLint("CheckResult")
    final override fun showLoading() {
        // The presenter's data source is read on an IO thread and handed to the adapter on the
        // main thread; the empty string only starts the chain.
        Observable.just("")
            .map { presenter.getDataSource() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loading = true
                mAdapter.setDataSource(it)
                loading = false
                // Scroll to the device that was just added, then forget it
                if (LocalInfo.getInstance().cloudCache != null) {
                    // Headers, data and footers are joined in the order the adapter lays them out,
                    // so the index returned can be used as an adapter position.
                    val position = presenter.getPosition(LocalInfo.getInstance().cloudCache,
                        ArrayList<Any>().apply {
                            addAll(mAdapter.mHeaderItemList)
                            addAll(mAdapter.mDataItemList)
                            addAll(mAdapter.mFooterItemList)
                        })
                    // The scroll happens only when the list view exists and the position is below
                    // itemCount, but the cache is cleared either way.
                    if (getCachedView(R.id.cameralist_rv) != null && position < mAdapter.itemCount) {
                        (getCachedView(R.id.cameralist_rv) as PullToRefreshRecyclerView).refreshableView?.smoothScrollToPosition(position)
                    }
                    LocalInfo.getInstance().clearCloudCache()
                }
            }
    }

    final override fun showLoginButton(button: View?) {
        if (button != null) {
            // Removing the button first keeps it from being added to the footer list twice.
            mAdapter.removeFooterView(button)
            mAdapter.mFooterItemList.add(UniqueItemManager(HeadFootHolderManager<Any>(button)))
        }
    }

    final override fun hideLoginButton(button: View?) {
        mAdapter.removeFooterView(button)
    }

    final override fun initViews() {
        mAdapter = BaseMultiItemAdapter()
        // The presenter is set up after the adapter exists and before its data source is read.
        initPresenter()
        mAdapter.setDataSource(presenter.getDataSource())
        (getCachedView(R.id.cameralist_rv) as PullToRefreshRecyclerView).refreshableView?.layoutManager = createLayoutManager()
        (getCachedView(R.id.cameralist_rv) as PullToRefreshRecyclerView).refreshableView?.adapter = mAdapter
        mAdapter.setDataSource(presenter.getDataSource())
    }

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    final override fun onCheckChanged(position: Int, isChecked: Boolean) {
    }

    override fun getCachedView(viewRes: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewRes]
        if (view == null) {
            // A missing view is not cached, so a later call searches the view tree again; without
            // a root view this returns null.
            view = getView()?.findViewById(viewRes) ?: return null
            viewCache!![viewRes] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped to keep a new view
        // from getting old references.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
