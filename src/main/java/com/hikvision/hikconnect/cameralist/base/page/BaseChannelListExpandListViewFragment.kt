/*
 * Base fragment that shows devices and their channels in a pull-to-refresh expandable list.
 * initViews gets the adapter from the subclass through showLoadingState, then initialises the
 * presenter and fills the adapter, so mAdapter exists before anything else uses it. showLoading
 * reloads presenter data on an IO thread. Back on the main thread, it refreshes the adapter and
 * scrolls to a pending cached device. Footer login views, group expand and collapse, and the
 * refresh and container accessors all act on cameralist_elv.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.sdk.util.LocalInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.camera_list_expand_list_view_fragment.*

/**
 * 使用expand listview展示设备，通道的界面的父类
 */
abstract class BaseChannelListExpandListViewFragment : BaseChannelListFragment() {

    // Assigned in initViews; reading it before then throws UninitializedPropertyAccessException.
    lateinit var mAdapter: BaseExpandMultiItemAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent is called only for its side effects; this fragment returns its own layout,
        // inflated without a parent.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.camera_list_expand_list_view_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing null removes the default expand arrow drawn beside each group.
        cameralist_elv.refreshableView?.setGroupIndicator(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 在后台线程取数据源，回到主线程刷新列表
     */
    @SuppressLint("CheckResult")
    override fun showLoading() {
        // The emitted string is ignored; map replaces it with the presenter's data on the IO
        // scheduler.
        Observable.just("")
            .map {
                return@map presenter.getDataSource()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mAdapter.setData(it)
                // 有待定位的设备时，滚动到该设备所在位置
                if (LocalInfo.getInstance().cloudCache != null) {
                    val position = presenter.getPosition(
                        LocalInfo.getInstance().cloudCache,
                        mAdapter.allData
                    )
                    // The position must be below groupCount, so position 5 with 5 groups is not
                    // scrolled to. The cache is cleared in either case, so the scroll is tried
                    // only once.
                    if (null != cameralist_elv
                        && position < mAdapter.groupCount
                    ) {
                        cameralist_elv.refreshableView?.setSelection(
                            position
                        )
                    }
                    LocalInfo.getInstance().clearCloudCache()
                }
            }
    }

    override fun getPullToRefresh(): PullToRefreshBase<*>? {
        return cameralist_elv
    }

    override fun getCameraListLayout(): ViewGroup = camera_list_layout

    override fun hideLoginButton(view: View?) {
        if (null != cameralist_elv) {
            cameralist_elv.refreshableView?.removeFooterView(
                view
            )
        }
    }

    override fun showLoginButton(view: View?) {
        if (null != cameralist_elv) {
            // Removing first keeps the same view from being added twice as a footer.
            hideLoginButton(view)
            cameralist_elv.refreshableView?.addFooterView(
                view
            )
        }
    }

    override fun onCheckChanged(groupPosition: Int, isChecked: Boolean) {
        if (null != cameralist_elv) {
            // Checked collapses the group; unchecked expands it with animation.
            if (isChecked) {
                cameralist_elv.refreshableView?.collapseGroup(
                    groupPosition
                )
            } else {
                cameralist_elv.refreshableView?.expandGroup(
                    groupPosition, true
                )
            }
        }
    }

    override fun initViews() {
        // The adapter must exist before the presenter is initialised and asked for data, because
        // showLoading and the setData call below use it.
        mAdapter = showLoadingState()
        initPresenter()
        mAdapter.setData(presenter.getDataSource())
        cameralist_elv.setAdapter(
            mAdapter
        )
    }

    // Subclasses build and return the list's adapter. It is called at the start of initViews,
    // before initPresenter runs.
    abstract fun showLoadingState(): BaseExpandMultiItemAdapter
}
