/*
 * Request that carries the user's phone, email, user name and group id, plus an agreement flag.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas

class TenantSiteConsumeRequest {
    /**
     * 用户手机号码
     */
    var phone: String? = null

    /**
     * 用户邮箱
     */
    var email: String? = null

    /**
     * hCloud用户名
     */
    var userName: String? = null

    /**
     * 分组id
     */
    var groupId: String? = null

    /**
     * 协议
     */
    var agreement: Boolean = false
}
