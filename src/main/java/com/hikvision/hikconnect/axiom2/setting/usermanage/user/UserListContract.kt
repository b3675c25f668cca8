/*
 * Defines both sides of the user list screen: the view shows the users with the host capability or
 * an error state, and the presenter refreshes them.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo

class UserListContract {

    interface View : BaseContract.View {
        fun showUsers(list: List<DisplayUserInfo>, cap: AlarmHostCap?)

        fun showError()
    }

    interface Presenter : BaseContract.Presenter {
        fun refreshUsers()
    }
}
