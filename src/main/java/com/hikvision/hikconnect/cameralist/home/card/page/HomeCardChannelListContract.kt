/*
 * Groups Presenter and View types that add nothing beyond the base channel list contract.
 */
package com.hikvision.hikconnect.cameralist.home.card.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

class HomeCardChannelListContract {

    interface Presenter : BaseChannelListContract.Presenter {

    }

    interface View : BaseChannelListContract.View {

    }
}
