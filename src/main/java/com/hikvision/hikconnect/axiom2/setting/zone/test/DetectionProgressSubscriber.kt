/*
 * Handles each reply to the presenter's progress poll. A success marks the test as in progress and
 * records when it arrived; a failure marks it as errored.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.os.SystemClock

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.DetectionProgressResp

class DetectionProgressSubscriber internal constructor(
        private val presenter: ZoneTestModPresenter,
        view: BaseContract.View
) : Axiom2Subscriber<Any?>(view, false) {

    override fun onNext(t: Any) {
        val resp = t as DetectionProgressResp
        presenter.detectionState = 2
        // Elapsed realtime does not follow wall-clock changes, so time measured from this stamp
        // stays correct.
        presenter.lastProgressTime = SystemClock.elapsedRealtime()
        presenter.view.onStatusChanged(resp.status)
    }

    override fun onError(e: Throwable) {
        // Base error handling runs first, then state 3 (error) is set.
        super.onError(e)
        presenter.detectionState = 3
    }

}
