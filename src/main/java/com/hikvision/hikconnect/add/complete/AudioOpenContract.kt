/*
 * Defines the callbacks between AudioOpenActivity and its presenter, with load results and
 * switch-change results in separate methods. The Presenter adds nothing beyond
 * BaseContract.Presenter.
 */
package com.hikvision.hikconnect.add.complete

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.ys.devicemgr.model.filter.SwitchStatusInfo

interface AudioOpenContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        fun setSwitchChecked(checked: Boolean)
        fun showSwitchStatus(info: SwitchStatusInfo)
        fun onLoadFailed(errorCode: Int)
        fun onSwitchFailed(enable: Boolean, errorCode: Int)
    }
}
