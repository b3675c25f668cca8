/*
 * Passenger-flow list contract; both roles reuse the base list View and Presenter unchanged.
 */
package com.hikvision.hikconnect.flow.control.report

import com.hikvision.hikconnect.sdk.app.listfragment.BaseListContract

interface PassengerFlowContract {
    interface View: BaseListContract.View

    interface Presenter: BaseListContract.Presenter
}
