/*
 * Declares the calls a list presenter can make on its view: replace or extend the list, switch
 * between loading, content and error states, and reach the adapter.
 */
package com.hikvision.hikconnect.sdk.app.listfragment

import com.hikvision.hikconnect.sdk.app.BaseContract

interface BaseListContract {

    interface View : BaseContract.View {
        /**
         * 结束加载页的展示，展示列表页内容
         * @param list 数据列表
         */
        fun showList(list: List<*>)

        /**
         * 数据追加，并结束加载
         */
        fun appendList(list: List<*>)

        /**
         * 展示加载内容
         */
        fun showContent()

        /**
         * 显示错误
         */
        fun showError()

        /**
         * 获取Adapter
         */
        fun getAdapter(): BaseRecycleViewAdapter<*>

        /**
         * 结束加载
         */
        fun finishLoading()
    }

    /**
     * Adds nothing to the base presenter.
     */
    interface Presenter : BaseContract.Presenter
}
