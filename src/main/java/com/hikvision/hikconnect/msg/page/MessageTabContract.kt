/*
 * Declares the message tab's view and presenter contracts on BaseContract, adding no members.
 */
package com.hikvision.hikconnect.msg.page

import com.hikvision.hikconnect.sdk.app.BaseContract

interface MessageTabContract {
    interface View : BaseContract.View
    interface Presenter : BaseContract.Presenter
}
