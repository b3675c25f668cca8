/*
 * Declares the view and presenter interfaces through which the add-device screen and its
 * presenters call each other.
 */
package com.hikvision.hikconnect.axiom2.add.device

import com.hikvision.hikconnect.axiom2.base.BaseContract

class AddDeviceContract {
    interface View : BaseContract.View {
        fun showAddFailed()

        fun showCountdown(seconds: Int)
    }

    interface Presenter : BaseContract.Presenter {
        //进入添加模式
        fun enter()

        fun exit(loading: Boolean, flag: Int)

    }
}
