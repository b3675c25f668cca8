package com.hikvision.hikconnect.axiom2.setting.projectmaintain

import com.hikvision.hikconnect.axiom2.base.BasePresenter

/**
 * Presenter of the device upgrade screen; it attaches to the view it is built with.
 */
class DeviceUpgradePresenter(view: DeviceUpgradeContract.View) : BasePresenter(view), DeviceUpgradeContract.Presenter {
    var view: DeviceUpgradeContract.View = view
}
