/*
 * Replaces the presenter's outputInfo with the first output from a config search, keeps the old
 * value when none comes back, and updates no view.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.bean.OutputConfigSearchResp

class UpdateOutputInfoSubscriber(
    private val presenter: OutputModulePresenter
) : Axiom2Subscriber<Any>() {

    override fun onNext(result: Any) {
        (result as OutputConfigSearchResp).run {
            (OutputSearch?.List?.firstOrNull()?.Output)?.let {
                presenter.outputInfo = it
            }
        }
    }
}
