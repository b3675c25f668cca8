/*
 * Groups empty View and Presenter interfaces that extend the base channel-list contract without
 * adding members.
 */
package com.hikvision.hikconnect.cameralist.collection.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

class CollectionLineChannelListContract {
    interface View : BaseChannelListContract.View {
    }

    interface Presenter : BaseChannelListContract.Presenter {
    }
}
