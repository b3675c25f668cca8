/*
 * Declares the presenter and view contract for adding a user: the view receives user-management
 * capabilities or a load failure.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp

class AddUserContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        /**
         * localPermissionCap is null when no permission capability is held or it carries none.
         */
        fun showUserCap(userCap: CloudUserManageCapResp.CloudUserManage,
                        localPermissionCap: UserPermissionCapResp.RemotePermissionCap?)

        fun showLoadError();
    }
}
