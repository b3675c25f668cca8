/*
 * Pairs the presenter and view roles for the ARC push screen, where the view's only duty is to
 * display a list of push items.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo

class ArcPushContract {
    interface Presenter : BaseContract.Presenter {
    }

    interface View : BaseContract.View {
        fun showItems(items: MutableList<PushItemInfo>)
    }
}
