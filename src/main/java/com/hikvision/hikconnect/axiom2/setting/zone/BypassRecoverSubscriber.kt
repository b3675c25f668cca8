/*
 * Handles the reply to a request that ends a zone's bypass: on success it asks the view to refresh
 * the given option row, and once the request finishes it hides the presenter's loading indicator.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem

class BypassRecoverSubscriber(val presenter: DefendZoneSettingListPresenter,
                              val item: ZoneOptionItem,
                              view: BaseContract.View) : Axiom2Subscriber<Any>(view) {

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.getView().hideLoading()
    }

    override fun onNext(result: Any) {
        presenter.getView().refreshOptionItem(item)
    }
}
