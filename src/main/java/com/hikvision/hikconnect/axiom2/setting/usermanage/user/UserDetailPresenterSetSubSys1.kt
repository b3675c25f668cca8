/*
 * Applies a successful subsystem save. It rebuilds the presenter's sysInfos from the chosen ids,
 * naming each from subSysCacheInfos, or null when an id is not cached. It hides loading when the
 * request finishes.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum

class UserDetailPresenterSetSubSys1(private val presenter: UserDetailPresenter,
                                    private val list: ArrayList<Int>,
                                    view: BaseContract.View?) : Axiom2Subscriber<Any>(view) {
    override fun onNext(t: Any) {
        presenter.sysInfos.clear()
        list.forEach {
            val sysId = it
            presenter.sysInfos.add(DisplayUserInfo.SysInfo(sysId, Axiom2DataManager.getInstance().subSysCacheInfos?.find { it?.subsysId == sysId }?.name))
        }
        // Only operators get the rows shown, as in onComplete. Type 2 uses localPermissionCap;
        // other types use operatorPermissionCap, which holds the same
        // remotePermissionCap-or-remotePermission fallback.
        if (presenter.userLevel == UserLevelEnum.Operator) {
            val capability = when (presenter.cloudUser?.cloudUserManage?.userOperateType) {
                2 -> presenter.operatorCapResp?.localPermissionCap
                else -> presenter.operatorPermissionCap
            }
            presenter.mView.showSysInfos(presenter.sysInfos, capability)
        }
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.mView.hideLoading()

    }

}
