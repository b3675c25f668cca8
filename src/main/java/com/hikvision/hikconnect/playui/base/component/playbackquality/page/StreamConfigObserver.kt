/*
 * Turns the result of the transcoding check into view actions. True refreshes the quality options
 * and false shows a not-supported toast. Completion and error both close the waiting dialog, and
 * an error shows no toast.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import com.hikvision.hikconnect.playui.R
import io.reactivex.observers.DefaultObserver

class StreamConfigObserver internal constructor(private val presenter: PlaybackQualityPresenter)
    : DefaultObserver<Any>() {
    override fun onNext(t: Any) {
        if (t as Boolean) {
            presenter.view.onQualityRefresh()
        } else {
            presenter.view.showToast(R.string.kNetDvrErrorNoSupport)
        }
    }

    override fun onComplete() {
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
    }

}
