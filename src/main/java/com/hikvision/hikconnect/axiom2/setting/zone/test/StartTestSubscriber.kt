/*
 * Passes the test duration from the start-test reply to the view, and hides loading once the
 * request ends.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.DetectionResp

class StartTestSubscriber internal constructor(private val presenter: ZoneTestModPresenter, view: BaseContract.View)
    : Axiom2Subscriber<Any?>(view) {

    override fun onNext(t: Any) {
        val resp = t as DetectionResp
        // If result or detectionTime is missing, a duration of 1 is used.
        val detectionTime = resp.result?.detectionTime ?: 1
        presenter.view.onTestStarted(detectionTime)
    }

    override fun onRequestFinished() {
        presenter.view.hideLoading()
    }

}
