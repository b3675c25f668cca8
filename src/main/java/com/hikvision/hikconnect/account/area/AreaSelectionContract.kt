package com.hikvision.hikconnect.account.area

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem

/**
 * The region (area) selection screen: it lists the areas, and switches the app to the chosen one
 * or binds the account to it.
 */
interface AreaSelectionContract {

    interface View : BaseContract.View {
        fun showAreaList(areaList: List<AreaItem>)

        /**
         * The chosen area is in effect; the screen closes.
         */
        fun finishWithResult()

        fun showError(errorCode: Int)
    }

    interface Presenter : BaseContract.Presenter {
        fun getAreaList()

        /**
         * Makes the area the app's area: its server domain is fetched and saved.
         */
        fun switchArea(item: AreaItem)

        /**
         * Binds the account being logged in to the area (with the login's temporary token) and
         * saves the area the server answers with.
         */
        fun bindAccountArea(item: AreaItem)
    }
}
