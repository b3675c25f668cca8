/*
 * Handles the stream from an away-arm request for DeviceOperatePresenter. Subsystem config
 * responses refresh the shared Axiom2DataManager cache, and every other response sets the
 * presenter's supportArmProcess flag. onComplete then uses that flag either to re-read subsystem
 * status or to reset retryCount and start fault polling.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.home

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

internal class AwayArmSubscriber(
        private val presenter: DeviceOperatePresenter,
        view: BaseContract.View
) : Axiom2Subscriber<Any>(view,true) {

    override fun onNext(value: Any) {
        value as BaseResponseStatusResp
        if (value is SubsysConfigResp) {
            Axiom2DataManager.getInstance().updateSubSysCacheFromItems(value.List)
            return
        }
        presenter.supportArmProcess =
                value.errorCode == ErrorHandler.ERROR_CODE.SUPPORT_ARM_PROCESS.errorCode
    }

    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
        presenter.view.dismissDialog()
    }

    /**
     * The branch runs only after the stream ends, so it uses the flag left by the last non-config
     * response. If no such response arrived, the flag keeps its earlier value.
     */
    override fun onComplete() {
        super.onComplete()
        if (!presenter.supportArmProcess) {
            presenter.getSubStatus()
            return
        }
        presenter.retryCount = 0
        presenter.getSysFault(true)
    }
}
