/*
 * Logs the communication status of each reply and passes it to the presenter's view.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.util.Log
import com.google.common.base.Optional
import com.hikvision.hikconnect.axiom2.http.bean.CommunicationResp
import com.hikvision.hikconnect.sdk.util.JsonUtils

class CommunicationSubscriber(private val presenter: AxiomMainNewPresenter) : AxiomSubscriber<Optional<CommunicationResp>>() {

    override fun onNext(t: Optional<CommunicationResp>) {

        Log.i("",JsonUtils.toJson3(t.orNull()?.CommuniStatus))
        // An absent reply is still logged, but nothing is passed to the view.
        t.orNull()?.let { presenter.view.showCommuniStatus(it.CommuniStatus) }
    }

}
