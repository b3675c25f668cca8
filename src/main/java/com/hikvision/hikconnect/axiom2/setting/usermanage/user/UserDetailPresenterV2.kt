/*
 * Specialises UserDetailPresenter to find the user through a paged cloud user search by name.
 * buildUserDetailRequests supplies the single search request. onEvent keeps the first match as
 * cloudUser along with its id. findUserPermission converts that user's remote and local
 * permissions into the inherited remotePermission and localPermission fields.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import android.content.Context
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCondReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListCondResp
import com.hikvision.hikconnect.axiom2.http.bean.GetUsersByTypeReq
import io.reactivex.Observable
import java.util.UUID

class UserDetailPresenterV2(mView: UserDetailContract.View,
                            context: Context,
                            userLevel: UserLevelEnum,
                            myUserLevel: UserLevelEnum,
                            username: String,
                            userId: Int?,
                            singleKeypad: Boolean) : UserDetailPresenter(mView, context, userLevel, myUserLevel, username, userId, singleKeypad) {
    override fun buildUserDetailRequests(): ArrayList<Observable<Any>> {
        val sources = arrayListOf<Observable<Any>>()
        // Search condition: match by user name, up to 1000 results from position 0, with a fresh
        // 32-character hex search ID made from a UUID with its dashes removed.
        val condReq = CloudUserManageCondReq()
        condReq.cloudUserManageCond = CloudUserManageCondReq.CloudUserManageCond()
        condReq.cloudUserManageCond?.mode = "userName"
        condReq.cloudUserManageCond?.maxResults = 1000
        condReq.cloudUserManageCond?.searchResultPosition = 0
        condReq.cloudUserManageCond?.searchID = UUID.randomUUID().toString().replace("-", "")
        condReq.cloudUserManageCond?.UserNameMode = GetUsersByTypeReq.UserNameMode()
        condReq.cloudUserManageCond?.UserNameMode?.userName = username
        val cloudUserRequest = Axiom2HttpUtil.getCloudUserByPage(deviceId, condReq) as Observable<Any>
        sources.add(cloudUserRequest)
        return sources
    }

    override fun onEvent(t: Any) {
        if (t is CloudUserManageListCondResp) {
            // An empty or null list leaves cloudUser unchanged; when several users match, only the
            // first is kept.
            if (t.cloudUserManageList?.list?.isNotEmpty() == true) {
                cloudUser = t.cloudUserManageList?.list!![0]
                cloudUserId = cloudUser?.cloudUserManage?.id
            }
        }
    }

    override fun findUserPermission() {
        // If no user was found, both permissions become null.
        remotePermission = cloudUser?.cloudUserManage?.RemotePermission?.convert()
        localPermission = cloudUser?.cloudUserManage?.LocalPermission?.convert()
    }
}
