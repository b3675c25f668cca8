/*
 * Links the password screen to its presenter; the view adds one callback that receives the
 * verified credentials.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity

import com.hikvision.hikconnect.sdk.app.BaseContract

interface VerifyDevicePasswordContract {
    interface View : BaseContract.View {
        fun returnCredentials(loginName: String, password: String)
    }

    interface Presenter: BaseContract.Presenter
}
