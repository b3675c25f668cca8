/*
 * Turns every message, whatever its content, into a requestSysFault(false) call on the presenter;
 * GetSysFaultSubscriber's delayed retry reaches the presenter this way.
 */
package com.hikvision.hikconnect.axiom2.main

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class PresenterHandler(private val presenter: Axiom2MainPresenter) : Handler() {
    override fun handleMessage(msg: Message?) {
        presenter.requestSysFault(false)
    }
}
