/*
 * Empty presenter and view interfaces that only extend BaseContract for the device upgrade screen.
 */
package com.hikvision.hikconnect.axiom2.setting.projectmaintain

import com.hikvision.hikconnect.axiom2.base.BaseContract

class DeviceUpgradeContract {

    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {

    }
}
