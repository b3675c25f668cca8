/*
 * Shows save_success on a reply and hides the presenter view's loading indicator once the request
 * finishes, after the base handling.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

class UserDetailPresenterSetUserInfo1(private val presenter: UserDetailPresenter,
                                    view: BaseContract.View?) : Axiom2Subscriber<Any>(view) {
    override fun onNext(t: Any) {
        presenter.mView.showToastRes(R.string.save_success)
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.mView.hideLoading()
    }

}
