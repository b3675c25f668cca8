/*
 * Gives message list presenters a base with empty open hooks for refresh, read status, deletion
 * and filtering, plus a keyword field for subclasses.
 */
package com.hikvision.hikconnect.msg.base

import com.hikvision.hikconnect.msg.model.FilterInfo
import com.hikvision.hikconnect.sdk.app.BasePresenter
import java.text.SimpleDateFormat

/**
 * base message list presenter
 */
open class BaseMessageListPresenter<T>(
        view: BaseMessageListContract.View<T>
) : BasePresenter(view), BaseMessageListContract.Presenter {
    var keyword: String? = null

    open fun refresh() {
    }

    open fun setStatus(read: Boolean, vararg messageIds: String) {
    }

    open fun deleteMessages(vararg messageIds: String) {
    }

    override fun setFilter(type: Int, filterInfo: FilterInfo?) {
    }

    companion object {
        /**
         * One formatter in the default locale is shared by every caller of getTimeFormat.
         */
        private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fun getTimeFormat(): SimpleDateFormat {
            return timeFormat
        }
    }
}
