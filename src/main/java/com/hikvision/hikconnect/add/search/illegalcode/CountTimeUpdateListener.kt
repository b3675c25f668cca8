/*
 * Forwards each timer tick to the repair view as decimal text, for example 118 becomes "118".
 */
package com.hikvision.hikconnect.add.search.illegalcode

import com.hikvision.hikconnect.sdk.util.timer.OnTimeUpdateListener

class CountTimeUpdateListener internal constructor(private val presenter: DeviceRepairPresenter) : OnTimeUpdateListener {

    override fun onTimeUpdate(timeLeft: Long) {
        presenter.view.showCountTime(timeLeft.toString())
    }
}
