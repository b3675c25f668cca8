/*
 * Holds one parsed user and turns it into two other forms. generateReq copies a fixed subset of
 * its fields into a new CloudUserManageReq, and convert maps any given user to a UserPermission.
 * Both methods use safe calls, so a null user gives objects whose fields are null rather than an
 * exception.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CloudUserManageResp : BaseResponseStatusResp() {

    /**
     * Only the eight fields assigned below are copied, and every other field of the stored user is
     * left out of the request.
     */
    fun generateReq(): CloudUserManageReq {
        val cloudUserManageReq = CloudUserManageReq()
        val cloudUserManageBean = CloudUserManage()
        // If cloudUserManage is null, each copied field becomes null, but the request still gets a
        // non-null bean.
        cloudUserManageBean.id = cloudUserManage?.id
        cloudUserManageBean.enabled = cloudUserManage?.enabled
        cloudUserManageBean.userName = cloudUserManage?.userName
        cloudUserManageBean.userNameSessionAuthInfo = cloudUserManage?.userNameSessionAuthInfo
        cloudUserManageBean.userLevel = cloudUserManage?.userLevel
        cloudUserManageBean.salt = cloudUserManage?.salt
        cloudUserManageBean.salt2 = cloudUserManage?.salt2
        cloudUserManageBean.userOperateType = cloudUserManage?.userOperateType ?: null
        cloudUserManageReq.cloudUserManage = cloudUserManageBean
        return cloudUserManageReq
    }

    @SerializedName("CloudUserManage")
    var cloudUserManage: CloudUserManage? = null

    //转换为对外提供的权限
    fun convert(user: CloudUserManage?): UserPermission {
        // Works on the user passed in, not on cloudUserManage. id fills both id and userID, and
        // userLevel becomes userType.
        val userPermission = UserPermission()
        userPermission.id = user?.id
        userPermission.userType = user?.userLevel
        userPermission.userID = user?.id
        userPermission.userType = user?.userLevel
        // Resolves to null without calling convert when either user or its RemotePermission is
        // null.
        userPermission.remotePermission = user?.RemotePermission?.convert()
        return userPermission
    }
}
