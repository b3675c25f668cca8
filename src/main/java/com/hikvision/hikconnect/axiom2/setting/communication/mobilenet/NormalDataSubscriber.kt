/*
 * Handles the merged capability and config answers for `DialNetSettingPresenter`. It checks each
 * item's type, stores it on the presenter and passes it to the view; any other type is ignored.
 * Loading stops when both sources complete. On the first error, loading stops and the content is
 * hidden.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

class NormalDataSubscriber(private val presenter: DialNetSettingPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view) {

    override fun onNext(t: Any) {
        if (t is WirelessDialCap) {
            presenter.dialCap = t
            presenter.view.setDialCap(t)
            // Also registers the capability under the device id, so other code can look it up.
            CapabilityManager.getInstance().setWirelessDialCap(presenter.deviceId, presenter.dialCap)
        } else if (t is WirelessDialResp) {
            presenter.dialResp = t
            presenter.view.showDialConfig(t)
        }

    }

    /**
     * Runs once, after both merged requests have finished.
     */
    override fun onComplete() {
        super.onComplete()
        presenter.view.hideLoading()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.hideLoading()
        // Hides the content so that a partly loaded form is not shown.
        presenter.view.hideContent()
    }
}
