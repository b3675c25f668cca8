/*
 * Pairs the area selection screen with its presenter; the view needs only showAreas to receive
 * loaded areas.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area

import com.hikvision.hikconnect.axiom2.base.BaseContract

class AreaSelectContract {

    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {
        fun showAreas(areaList: List<AreaItem>)
    }

}
