/*
 * Counterpart of GetENDataSubscriber for the system-manage info and capability. It stores each
 * response by type and sets normalLoadState to 2 or 3 when the stream ends. The waiting dialog
 * closes only if the EN load is not still at 1.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo

/**
 * 一般的数据订阅器
 * 获取各接口的Optional，按类型调用相应的set方法
 *
 */
class GetNormalDataSubscriber(private val presenter: AxiomSettingPresenter) : AxiomSubscriber<Any>(){
    override fun onNext(resp: Any) {
        when (val data = (resp as Optional<*>).orNull() ?: return) {
            is SystemManageInfo -> {
                // Only the manage section of the info is kept.
                presenter.systemManage = data.manage
            }
            is SystemManageCapResp -> {
                // The capability is cached by serial before the presenter field is set.
                CapabilityManager.getInstance().setSystemManageCap(presenter.deviceSerial,
                        data.manageCap)
                presenter.SystemManageCap = data.manageCap
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.normalLoadState = 2
        // With enLoadState at 1, GetENDataSubscriber closes the dialog instead.
        if (presenter.enLoadState != 1) {
            presenter.mView.dismissWaitingDialog()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.normalLoadState = 3
        if (presenter.enLoadState != 1) {
            presenter.mView.dismissWaitingDialog()
        }
    }

}
