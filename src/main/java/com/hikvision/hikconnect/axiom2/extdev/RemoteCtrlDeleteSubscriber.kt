/*
 * Handles the response to deleting a remote control: on error it hides the loading indicator
 * before the base error handling, and on success it opens the main screen with 10 and finishes the
 * settings activity.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity

class RemoteCtrlDeleteSubscriber constructor(private val presenter: RemoteCtrlSettingPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view) {

    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }

    override fun onNext(t: Any) {
        presenter.view.hideLoading()
        Axiom2MainActivity.start(presenter.context, 10)
        (presenter.context as Activity).finish()
    }
}
