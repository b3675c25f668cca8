/*
 * Handles the ARM-process switch result. On success the cached armProcessEnabled is set to
 * newStatus, so refreshStatus reflects it without a reload.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.exception.BaseException

/**
 * 监听ARM切换接口的结果
 *
 */
class SwitchArmListener(private val p: AxiomSettingPresenter, private val newStatus: Boolean) : AxiomAsyncListener<Any, Throwable>(null) {
    override fun onFailure(e: Throwable) {
        // Throwables that are not BaseException throw ClassCastException here.
        onFailure(e as BaseException)
    }

    override fun onError(errObj: Any?) {
        onFailure(errObj as BaseException)
    }
    private fun onFailure(e: BaseException) {
        super.onFailure(e)
        p.mView.dismissWaitingDialog()
    }

    override fun onSuccess(result: Any) {
        p.mView.dismissWaitingDialog()
        // Does nothing when advanceConfigInfo or AdvancedParameter is null.
        p.advanceConfigInfo?.AdvancedParameter?.armProcessEnabled = newStatus//改数据
    }
}
