/*
 * Declares the presenter and view contract for the user detail screen. The view shows user info,
 * permission lists, subsystem infos, and local and remote control cards with their counts.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.Axiom2UserPermissionInfo
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo

class UserDetailContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        fun showCardCounts(localCount: Int, remoteCount: Int)
        fun showUserInfo(userInfo: DisplayUserInfo)
        fun showPermissionList(remotePermissions: List<Axiom2UserPermissionInfo>)
        /**
         * localPermissionCap may be null when no local permission capability is available.
         */
        fun showSysInfos(sysInfos: List<DisplayUserInfo.SysInfo>,
                         localPermissionCap: UserPermissionCapResp.RemotePermissionCap?)
        fun showEmpty()
        /**
         * Takes the remote count with a total, whereas showCardCounts takes local and remote
         * counts.
         */
        fun showRemoteCardCounts(remoteCount: Int, totalCount: Int)
        fun showRemoteCtrlCards(remoteCtrlCardList: List<DisplayUserInfo.RemoteCtrlCardInfo>)
        fun showLocalCtrlCards(localCtrlCardList: List<DisplayUserInfo.RemoteCtrlCardInfo>)
        fun showUserPermissions(list: List<Axiom2UserPermissionInfo>)
    }

}
