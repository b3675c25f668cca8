/*
 * Pairs a presenter and a view for paged message lists. The presenter takes a filter status with
 * optional filter info, and the view, typed by list item T, gets back status, unread count,
 * progress, errors and pages of items.
 */
package com.hikvision.hikconnect.msg.base

import android.content.Context
import com.hikvision.hikconnect.msg.model.FilterInfo
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException

interface BaseMessageListContract {

    interface Presenter : BaseContract.Presenter {
        fun setFilter(status: Int, filterInfo: FilterInfo?)

        /**
         * Passes null filter info, so callers that only change status go through the two-argument
         * form.
         */
        fun setFilter(status: Int) =
            setFilter(status, null)
    }

    interface View<T> : BaseContract.View {

        /**
         * Nullable, so callers must check before using it.
         */
        fun getViewContext(): Context?

        /**
         * 设置当前筛选的状态
         */
        fun showStatus(status: Int)

        /**
         * 展示未读条数
         * @param unreadCount 未读消息条数
         */
        fun onCountChanged(unreadCount: Int)

        /**
         * The message vararg may be empty.
         */
        fun showProgress(show: Boolean, vararg message: String)

        fun showError(errorCode: Int, error: YSNetSDKException?)

        fun showToast6(show: Boolean, vararg message: String)

        /**
         * 展示消息列表
         * @param messageList 消息列表数据
         * @param pageIndex 页码
         * @param isLastPage 是否为最后一页
         */
        fun showList(messageList: List<T>, pageIndex: Int, isLastPage: Boolean = false)
    }
}
