package com.hikvision.hikconnect.flow.control.realtime.presenter

import android.os.CountDownTimer

/**
 * Hides the title once the countdown has finished.
 */
class TitleShowTimer(private val presenter: FlowRealTimeDisplayPresenter)
    : CountDownTimer(5000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
    }

    /**
     * Runs 5 seconds after start; onTick, every second, does nothing.
     */
    override fun onFinish() {
        presenter.view.hideTitle()
    }
}
