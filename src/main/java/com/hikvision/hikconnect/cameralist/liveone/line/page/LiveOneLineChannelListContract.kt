/*
 * Declares this page's View and Presenter, which add nothing to the base channel list contract.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

class LiveOneLineChannelListContract {
    interface View : BaseChannelListContract.View {
    }

    interface Presenter : BaseChannelListContract.Presenter {
    }
}
