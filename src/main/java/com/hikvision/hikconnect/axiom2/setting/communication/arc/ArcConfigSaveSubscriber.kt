/*
 * After a successful save, passes the saved info to update on the presenter's entry with the same
 * id, so the shown list follows the save without a reload, and then shows a success toast.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp

class ArcConfigSaveSubscriber
    constructor(private val presenter: ArcConfigPresenter, private val info: ArcConfigListResp.ArcConfigInfo, view: BaseContract.View) : Axiom2Subscriber<Any>(view) {
    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onNext(t: Any) {
        // Only the first entry with a matching id is updated; when none matches, the list is left
        // unchanged.
        var filter = presenter.infoList.filter { it.id == info.id }
        if (!filter.isEmpty()) {
            filter[0]?.update(info)
        }
        presenter.view.showToastRes(R.string.save_success)
        presenter.view.hideLoading3()
    }

}
