/*
 * Defines the contract for site authorization screens. The view shows loading and error codes,
 * renders all devices and the selected devices, displays ARC info, toggles whether authorization
 * can be triggered and is told when authorization succeeds. The presenter adds nothing beyond the
 * base presenter.
 */
package com.hikvision.hikconnect.site.common

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SiteArcInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity

interface BaseSiteAuthContract {

    interface View : BaseContract.View {
        fun showErrorMessage(errorCode: Int)
        fun showLoading()
        fun hideLoading()
        /**
         * Accepts a null list, unlike showDevices.
         */
        fun showSelectedDevices(deviceEntities: List<DevicesEntity>?)
        fun showDevices(deviceEntities: List<DevicesEntity>)
        fun showArcInfo(site: SiteArcInfo)
        fun setAuthEnabled(enable: Boolean)
        fun onAuthSuccess()
    }

    interface Presenter : BaseContract.Presenter
}
