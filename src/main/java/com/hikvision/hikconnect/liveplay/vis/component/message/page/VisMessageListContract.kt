/*
 * Declares the view and presenter contract for the message list. The companion exposes the two
 * data-source ids, 1 and 2, which the fragment uses as its tab types.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.page

import com.hikvision.hikconnect.sdk.app.BaseContract
import java.util.ArrayList

interface VisMessageListContract {

    interface View : BaseContract.View {

        /**
         * The fragment compares the first argument with its current tab type and drops results
         * meant for a tab that is no longer selected.
         */
        fun onMessagesLoaded(dataSource: Int, messages: ArrayList<out Any>, isRefresh: Boolean)

        fun onLoadFailed(dataSource: Int)

    }


    interface Presenter : BaseContract.Presenter {

        fun onItemClick(data: Any)

        fun loadMessages(title: String, dataSource: Int, startIndex: String, pageSize: String)

    }


    companion object {
        const private val FIRST = 1
        private const val SECOND = 2
        val first: Int
            get() = FIRST
        val second: Int
            get() = SECOND
    }

}
