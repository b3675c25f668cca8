/*
 * Pairs a marker presenter with a view that is told to show occupancy and remaining places, a
 * warning state, title hiding and device disconnection.
 */
package com.hikvision.hikconnect.flow.control.realtime.contract

import com.hikvision.hikconnect.sdk.app.BaseContract

interface FlowRealTimeDisplayContract {

    interface Presenter: BaseContract.Presenter

    interface View: BaseContract.View {

        fun clearDisplay()
        fun showPeopleCount(validCount: Int, remain: Int)
        fun setWarningVisible(visible: Boolean)
        fun hideTitle()
        fun setDeviceDisconnected(disconnected: Boolean)
    }
}
