/*
 * Reports a clear-alarm result for DeviceOperatePresenter: success shows the silent-alarm toast
 * and hides loading, and failure hides loading before the base error handling, without calling
 * dismissDialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.home

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

internal class ClearAlarmSubscriber(
        private val presenter: DeviceOperatePresenter,
        view: BaseContract.View
) : Axiom2Subscriber<Any>(view) {
    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }

    override fun onNext(resp: Any) {
        presenter.view.showToastRes(R.string.ax2_silent_alarm_send)
        presenter.view.hideLoading()
    }
}
