/*
 * Hides the event-video screen's loading indicator on each item it receives, and on error after
 * the base Axiom2Subscriber handling has run.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber

class SetStreamingChannelConfigSubscriber(private val presenter: EventVideoSettingPresenter) : Axiom2Subscriber<Any>() {
    override fun onNext(result: Any) {
        //保存编码通道配置
        presenter.view.hideLoading()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.hideLoading()
    }
}
