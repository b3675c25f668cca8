/*
 * Handles the stream from a disarm request for DeviceOperatePresenter. Config responses refresh
 * the Axiom2DataManager cache, and on completion it hides loading and calls getSubStatus, which
 * checks and reports each enabled subsystem's state.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.home

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

internal class DisarmSubscriber(
        private val presenter: DeviceOperatePresenter,
        view: BaseContract.View
) : Axiom2Subscriber<Any>(view,true) {

    override fun onNext(value: Any) {
        value as BaseResponseStatusResp
        if (value is SubsysConfigResp) {
            Axiom2DataManager.getInstance().updateSubSysCacheFromItems(value.List)
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.hideLoading()
        presenter.getSubStatus()
    }

    /**
     * Errors end the flow: loading is hidden before the base handling and the dialog is dismissed
     * after it.
     */
    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
        presenter.view.dismissDialog()
    }

}
