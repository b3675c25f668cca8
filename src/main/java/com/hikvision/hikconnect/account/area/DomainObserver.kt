/*
 * Handles the domain lookup for a chosen area. Success starts the country info round; failure
 * hides the waiting dialog and shows the SDK error code.
 */
package com.hikvision.hikconnect.account.area

import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.observers.DefaultObserver

class DomainObserver(
        private val presenter: LoginAutoSelectCountryPresenter,
        private val item: AreaItem
) : DefaultObserver<Any>() {
    override fun onError(throwable: Throwable) {
        presenter.viewOf().dismissWaitingDialog()
        presenter.viewOf().showError((throwable as YSNetSDKException).errorCode)
    }

    override fun onNext(t: Any) {
        // The waiting dialog stays up until CountryInfoObserver dismisses it.
        LoginAutoSelectCountryPresenter.requestCountryInfo(presenter)
    }

    override fun onComplete() {
    }
}
