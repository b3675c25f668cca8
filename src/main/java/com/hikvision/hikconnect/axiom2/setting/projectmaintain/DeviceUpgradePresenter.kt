package com.hikvision.hikconnect.axiom2.setting.projectmaintain

import com.hikvision.hikconnect.axiom2.base.BasePresenter

/**
 * The protected constructor means only subclasses can create this presenter; view must be assigned
 * before any access.
 */
class DeviceUpgradePresenter protected constructor() : BasePresenter(null), DeviceUpgradeContract.Presenter {
    lateinit var view: DeviceUpgradeContract.View
}
