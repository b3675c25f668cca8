/*
 * Handles the reply to a request that bypasses a zone: on success it passes the given option row
 * to the view's showOptionItem, and once the request finishes it hides the presenter's loading
 * indicator.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem

class BypassSubscriber(val presenter: DefendZoneSettingListPresenter,
                       val item: ZoneOptionItem,
                       view: BaseContract.View)
    : Axiom2Subscriber<Any>(view) {

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.getView().hideLoading()
    }

    override fun onNext(result: Any) {
        presenter.getView().showOptionItem(item)
    }
}
