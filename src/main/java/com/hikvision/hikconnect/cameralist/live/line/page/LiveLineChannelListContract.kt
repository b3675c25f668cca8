/*
 * Groups the line channel list View and Presenter; both only extend the base contract.
 */
package com.hikvision.hikconnect.cameralist.live.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

class LiveLineChannelListContract {
    interface View : BaseChannelListContract.View {
    }

    interface Presenter : BaseChannelListContract.Presenter {
    }
}
