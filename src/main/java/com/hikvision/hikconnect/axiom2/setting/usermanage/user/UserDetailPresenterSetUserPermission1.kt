/*
 * Applies a successful permission save. It replaces the presenter's permission rows with the
 * edited copies built by setUserPermission and redraws them, and it hides loading when the request
 * finishes.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.Axiom2UserPermissionInfo

class UserDetailPresenterSetUserPermission1(private val presenter: UserDetailPresenter,
                                            private val list: ArrayList<Axiom2UserPermissionInfo>,
                                            view: BaseContract.View?) : Axiom2Subscriber<Any>(view) {
    /**
     * The rows are swapped only here, on success, so a failed save leaves the displayed rows as
     * they were. selectedPermissions is emptied along with them.
     */
    override fun onNext(t: Any) {
        presenter.permissionInfos.clear()
        presenter.selectedPermissions.clear()
        presenter.permissionInfos.addAll(list)
        presenter.mView.showUserPermissions(presenter.permissionInfos)
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.mView.hideLoading()
    }

}
