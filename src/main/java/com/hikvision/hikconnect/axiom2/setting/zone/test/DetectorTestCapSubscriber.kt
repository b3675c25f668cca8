/*
 * Builds the presenter's shared test item list from the detector's capability reply, shows that
 * list, and hides loading when the request ends.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.DetectionCapResp
import com.hikvision.hikconnect.axiom2.setting.zone.test.model.ZoneTestItem
import com.hikvision.hikconnect.axiom2.setting.zone.test.model.DetectorTestTypeEnum
import com.hikvision.hikconnect.axiom2.setting.zone.test.model.ZoneTestMod

class DetectorTestCapSubscriber internal constructor(private val presenter: ZoneTestModPresenter, baseView: BaseContract.View)
    : Axiom2Subscriber<Any?>(baseView) {

    override fun onNext(t: Any) {
        val resp = t as DetectionCapResp
        // If the reply has no module, one item is built from the detector type, with both flags
        // false.
        if (resp.detectionCap?.module == null) {
            presenter.testItems.add(ZoneTestItem(ZoneTestMod.findByDetectorType(presenter.detectorType), false, false))
        } else {
            // Otherwise one item is added per listed option, each flagged true. A null opt adds
            // nothing.
            resp.detectionCap?.module?.opt?.forEach {
                presenter.testItems.add(ZoneTestItem(ZoneTestMod.findByTestType(DetectorTestTypeEnum.fromValue(it)), true))
            }
        }
        // Items are appended to the existing list and nothing here clears it, so a repeated
        // request adds entries again.
        presenter.view.showItems(presenter.testItems)
    }

    override fun onRequestFinished() {
        presenter.view.hideLoading()
    }

}
