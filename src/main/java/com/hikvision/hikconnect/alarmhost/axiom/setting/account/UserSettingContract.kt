/*
 * Pairs a view interface, whose methods reveal and fill the subsystem, permission, delete and
 * enable rows, with a presenter interface adding nothing to BaseAxiomContract.Presenter.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class UserSettingContract {
    interface View: BaseAxiomContract.View {
        fun showRelateSubsys(list: List<Int>?)
        fun showPermissions(list: List<UserPermissionInfo>)
        fun showDeleteEntry()
        fun showEnableUser(enable: Boolean, isAdmin: Boolean)
    }
    interface Presenter: BaseAxiomContract.Presenter {
    }
}
