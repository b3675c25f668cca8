/*
 * The region-selection screen and its presenter share this contract, and the View callbacks show
 * the chosen area, report an error code or move to loading.
 */
package com.hikvision.hikconnect.login.selectcountry

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem

//自动选择地区
interface LoginAutoSelectCountryContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        //显示当前已选择的地区
        fun showSelectedArea(areaItem: AreaItem?)

        fun showError(errorCode: Int)

        //导航加载界面
        fun navigateToLoading()
    }
}
