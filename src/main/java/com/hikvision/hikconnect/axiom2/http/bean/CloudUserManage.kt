/*
 * Holds one cloud user's account details, contact data, passwords, cards, remote controls and
 * permissions as a plain data holder with no logic of its own.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * Every property is a nullable var that defaults to null, so callers can set only the fields they
 * need and change them later. The generated equals, hashCode, copy and toString use all of these
 * properties, including the password and salt fields.
 */
data class CloudUserManage(
    var id: Int? = null,
    var enabled: Boolean? = null,
    var delRelatedAccountInfoEnabled: Boolean? = null,
    var userName: String? = null,
    var userNickName: String? = null,
    var userNameSessionAuthInfo: String? = null,
    var phoneNum: String? = null,
    var phoneNumSessionAuthInfo: String? = null,
    var emailAddress: String? = null,
    var emailAddressSessionAuthInfo: String? = null,
    var duressPassword: String? = null,
    var keypadPassword: String? = null,
    var singleKeypadEnable: Boolean? = null,
    var invalidkeypadPassword: Boolean? = null,
    var loginPassword: String? = null,
    var userOperateType: Int? = null,
    var password: String? = null,
    var userLevel: String? = null,
    var salt: String? = null,
    var salt2: String? = null,
    var CardList: List<UserCardInfo>? = null,
    var remoteCtrlList: List<UserRemoteCtrlInfo>? = null,
    var RemotePermission: UserPermissionResp.RemotePermission? = null,
    var LocalPermission: UserPermissionResp.RemotePermission? = null,
) {
}
