/*
 * Callback that dismisses the presenter's waiting dialog when an event record set request ends.
 * Failures and error results are both cast to Exception and passed to the base onFailure before
 * dismissal; success only dismisses.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener

class SetEventRecordConfigListener(presenter: EventVideoSettingPresenter) :
    AxiomAsyncListener<Any?, Throwable>(null) {

    // 设置通道事件录像配置
    private val presenter =
        presenter


    override fun onFailure(e: Throwable) {
        handleException(e as Exception)
    }


    override fun onError(o: Any?) {
        handleException(o as Exception)
    }


    private fun handleException(e: Exception) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }


    override fun onSuccess(r: Any?) {
        presenter.view.dismissWaitingDialog()
    }
}
