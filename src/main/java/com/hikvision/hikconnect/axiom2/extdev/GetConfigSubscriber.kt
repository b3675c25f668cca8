/*
 * Receives both replies of the siren config load: it keeps the list entry whose id matches and the
 * capability set, then shows both once the stream completes.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp

class GetConfigSubscriber(private val presenter: SirenSettingPresenter, private val sirenId: Int, view: BaseContract.View) : Axiom2Subscriber<Any?>(view) {
    override fun onNext(o: Any) {
        o as BaseResponseStatusResp

        when (o) {
            is SirenResp -> {
                if (o.list != null) {
                    for (item in o.list) {
                        // The first match wins. If the list is null or nothing matches, sirenInfo
                        // keeps whatever it held before.
                        if (item.Siren.id == sirenId) {
                            presenter.sirenInfo = item.Siren
                            break
                        }
                    }
                }

            }
            is SirenCapabilityResp -> presenter.capResp = o.SirenCap
        }
    }

    override fun onComplete() {
        // This runs only after both requests have emitted, so showSettings gets both values,
        // though either may still be null.
        presenter.view.hideLoading()
        presenter.view.showSettings(presenter.sirenInfo, presenter.capResp)
        super.onComplete()
    }

    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }
}
