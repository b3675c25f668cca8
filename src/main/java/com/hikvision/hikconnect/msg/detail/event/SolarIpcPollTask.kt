/*
 * Runs one tick of the solar IPC wake-up poll on the presenter's timer thread. Each tick uses up
 * one try from the shared counter and subscribes to the status observable, which sends a new
 * request on an io thread and delivers the reply on the main thread. A reply with result code 0
 * stops polling and hands over to doOperateSolarIPC. The view hears of failure only once the
 * counter has reached 0.
 */
package com.hikvision.hikconnect.msg.detail.event

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class SolarIpcPollTask(private val presenter: MessageDetailPresenter, private val counter: Ref.IntRef,
                       private val observable: Observable<Any>, private val alarm: AlarmLogInfoEx) : TimerTask() {
    override fun run() {
        // Post-decrement: starting from 10, ticks see 10 down to 1 and send ten requests, and the
        // eleventh sees 0 and cancels without polling.
        val remaining = counter.element--
        if (remaining == 0) {
            if (presenter.timerTask != null)
                presenter.timerTask!!.cancel()
            return
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<Any>() {
            override fun onNext(any: Any) {
                // A status reply with result code 0 cancels further ticks before the cancel-sleep
                // request is sent.
                if ((any as TransmissionResp).resultCode == 0) {
                    if (presenter.timerTask != null)
                        presenter.timerTask!!.cancel()
                    MessageDetailPresenter.doOperateSolarIPC(presenter, alarm.deviceName)
                } else if (counter.element == 0) {

                    // Only a reply to the last try, when the counter is now 0, reports failure;
                    // earlier failures wait for the next tick.
                    presenter.view.showOperateFail()
                }
            }

            override fun onError(e: Throwable) {
                // Errors follow the same rule and stay silent until the last try.
                if (counter.element == 0) {
                    presenter.view.showOperateFail()
                }
            }

            override fun onComplete() {

            }

        })
    }
}
