package com.hikvision.hikconnect.sdk.util.timer

import android.os.CountDownTimer

/** A countdown of millisInFuture that ticks every second on the thread that starts it. */
abstract class HikCountDownTimer(millisInFuture: Long) {

    private val timer = object : CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(millisUntilFinished: Long) = this@HikCountDownTimer.onTick(millisUntilFinished)

        override fun onFinish() = this@HikCountDownTimer.onFinish()
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): HikCountDownTimer {
        timer.start()
        return this
    }

    fun cancel() {
        timer.cancel()
    }
}
