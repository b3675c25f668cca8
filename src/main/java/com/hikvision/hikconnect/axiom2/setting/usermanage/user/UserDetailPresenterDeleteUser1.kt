/*
 * Handles the reply to a cloud-user delete request. On success, or when
 * Axiom2Service.deleteCloudUser accepts the error, it hides loading, shows delete_success, sets
 * RESULT_OK and finishes the presenter's context. That context must be an Activity, or the cast
 * throws. Any other error is passed to the base onError after loading is hidden.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

class UserDetailPresenterDeleteUser1(private val presenter: UserDetailPresenter, view: BaseContract.View?) : Axiom2Subscriber<Any>(view) {
    override fun onNext(t: Any) {
        presenter.mView.hideLoading()
        presenter.mView.showToastRes(R.string.delete_success)
        (presenter.context as Activity).setResult(Activity.RESULT_OK)
        (presenter.context as Activity).finish()
    }

    override fun onError(e: Throwable) {
        presenter.mView.hideLoading()
        // The service may report this error as a completed deletion
        if (ARouter.getInstance().navigation(Axiom2Service::class.java).deleteCloudUser(e)) {
            presenter.mView.showToastRes(R.string.delete_success)
            (presenter.context as Activity).setResult(Activity.RESULT_OK)
            (presenter.context as Activity).finish()
            return
        }
        super.onError(e)
    }
}
