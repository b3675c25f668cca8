/*
 * Handles the reply to a picture push request for a zone: on success it shows a toast from a
 * string resource, and once the request finishes it hides the loading indicator.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

class PictureDevicePushSubscriber(val presenter: DefendZoneSettingListPresenter,
                                  view: BaseContract.View) : Axiom2Subscriber<Any>(view) {

    override fun onRequestFinished() {
        presenter.getView().hideLoading()
    }

    override fun onNext(result: Any) {
        presenter.getView().showToastRes(R.string.picture_device_push_alert)
    }
}
