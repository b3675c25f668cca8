/*
 * Groups the view and presenter interfaces of the alarm output page. AlarmOutputActivity
 * implements the view, and the presenters implement the presenter.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page

import com.hikvision.hikconnect.sdk.app.BaseContract

class AlarmOutputContract {
    interface View : BaseContract.View {
        fun updateSwitchState(outputId: Int, isOpen: Boolean)

        fun onOperationFailed()
    }

    interface Presenter: BaseContract.Presenter {
        /**
         * isOpen is the requested new state, and ipAddress comes from the device info.
         */
        fun switchAlarmOutput(deviceSerial: String, outputId: Int, isOpen: Boolean, ipAddress: String)
    }
}
