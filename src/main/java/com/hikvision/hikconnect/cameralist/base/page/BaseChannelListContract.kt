/*
 * Pairs the presenter and view interfaces of the channel list screen. The presenter supplies and
 * reloads data, handles paging and finds a device's position. The view shows refresh, loading,
 * empty, no-data and network-error states and tracks camera selection. It also takes on the
 * banner, item-click and value-added service listener roles.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.content.Context
import android.view.ViewGroup

import com.hikvision.hikconnect.cameralist.base.datasource.IBannerItemListener
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IDataSourceListPresenter
import com.hikvision.hikconnect.cameralist.base.datasource.IValueAddeServicedListener
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 通道列表界面的View和Presenter接口
 */
class BaseChannelListContract {

    interface Presenter : IDataSourceListPresenter, BaseContract.Presenter {

        fun onResume2()

        fun guestLogin()

        fun loadData()

        /**
         * Returns the items the list adapter is filled with. The expandable list fragment calls it
         * both on the main thread and on an IO thread.
         */
        fun getDataSource(): List<Any>

        fun refresh(alone: Boolean)

        fun loadMore()

        /**
         * Returns an index into the given list for the device id. The expandable list fragment
         * uses it as a group position.
         */
        fun getPosition(deviceId: String, cameralist: List<Any>): Int

        fun isDeviceSupported(deviceInfo: IDeviceInfo): Boolean

    }

    interface View : BaseContract.View, IBannerItemListener, ICameraListItemClickListener,
        IValueAddeServicedListener {

        fun onRefreshEnd()

        fun getPullToRefresh(): PullToRefreshBase<*>?

        fun getCameraListLayout(): ViewGroup?

        fun showLoading()

        fun hideLoading()

        fun showEmptyView()

        fun hideEmptyView()

        fun setPageCount(pageCount: Int)

        fun getContext(): Context?

        fun showNetError()

        /**
         * Returns the cameras currently shown in the list.
         */
        fun getCameraList(): List<ICameraInfo>

        fun showNoData()

        fun hideNoData()

        /**
         * Returns the cameras the user has selected so far.
         */
        fun getSelectedCameras(): List<ICameraInfo>

        /**
         * Takes a single camera, or null.
         */
        fun setSelectedCamera(allSelectedCameras: ICameraInfo?)
    }

}
