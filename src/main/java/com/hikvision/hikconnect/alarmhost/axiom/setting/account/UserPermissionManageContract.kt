/*
 * Declares the view operations the user permission screen offers its presenter. The Presenter
 * interface adds nothing beyond the base contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class UserPermissionManageContract {

    interface View : BaseAxiomContract.View {

        fun showUserList(userList: List<UserManageInfo>)

        fun showAdminControls()

        fun showReloadButton()

        fun hideReloadButton()
    }

    interface Presenter : BaseAxiomContract.Presenter {

    }
}
