/*
 * Any message it receives, whatever its content, makes the presenter request system faults again;
 * SysFaultSubscriber uses this for delayed retries.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class MainHandler(private val presenter: AxiomMainNewPresenter) : Handler() {

    override fun handleMessage(msg: Message?) {
        presenter.requestSysFault(false)
    }
}
