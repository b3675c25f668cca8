package com.hikvision.hikconnect.msg.page.header

import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * The message tab's header: the presenter loads the newest call, Pyronix and service message, the
 * view redraws its entries from MessageHeaderManager.
 */
interface MessageHeaderContract {

    interface View : BaseContract.View {
        fun updateTabs()
    }

    interface Presenter : BaseContract.Presenter {
        fun refresh()
    }
}
