/*
 * Handles the result of a user-creation request: on success it passes the returned id and the
 * chosen permission to the presenter, which then saves the permissions.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.constant.ErrorHandler
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission

class AddUserSubscriber(private val presenter: AddUserPresenter, private val permission: RemotePermission,
                        view: BaseContract.View) : Axiom2Subscriber<Any>(view) {
    override fun onNext(t: Any) {
        // The creation response is cast to BaseResponseStatusResp, and its id becomes the new
        // user's id.
        val response = t as BaseResponseStatusResp
        presenter.updateUserPermission(response.id, permission)
    }

    override fun onError(e: Throwable) {
        // An over-range ISAPI error shows the local user limit toast instead of the default error
        // handling; in both cases the loading indicator is then hidden.
        val errorCode = ARouter.getInstance().navigation(Axiom2Service::class.java).getISAPIError(e)
        if (errorCode == ErrorHandler.ERROR_CODE.OVER_RANGE_LIMIT.errorCode) {
            presenter.view.showToastRes(R.string.ax2_local_user_limit)
        } else
        super.onError(e)
        presenter.view.hideLoading()
    }
}
