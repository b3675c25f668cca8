/*
 * Declares the presenter call to create a user. The phone number, permissions and linked card ids
 * are optional, and the last two default to null.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

class AddUserContract {
    interface View : BaseAxiomContract.View {
    }

    interface Presenter : BaseAxiomContract.Presenter {
        fun addUser(userName: String, password: String, phoneNum: String?, permissions: List<UserPermissionInfo>? = null, linkedCard: ArrayList<Int>? = null)
    }
}
