/*
 * Reacts on the main thread to the end of the wait for both country info requests, and ignores the
 * value it receives.
 */
package com.hikvision.hikconnect.account.area

import io.reactivex.observers.DefaultObserver

class CountryInfoObserver(
    private val presenter: LoginAutoSelectCountryPresenter
) : DefaultObserver<Any>() {
    override fun onNext(t: Any) {
    }

    override fun onError(e: Throwable) {
        presenter.viewOf().dismissWaitingDialog()
    }

    override fun onComplete() {
        presenter.viewOf().dismissWaitingDialog()
        // Only completion moves on to the next screen; an error just dismisses the dialog.
        presenter.viewOf().navigateToLoading()
    }
}
