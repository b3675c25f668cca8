/*
 * Holds paged query parameters for passenger flow counts and identifies the user by email, phone
 * or user name.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas

/**
 * 客流人数查询 参数
 */
class SaasPassengerFlowRequest {
    var account = SpfAccount()
    var offset = ""
    /**
     * Defaults to ten records per page, while offset starts as an empty string.
     */
    var pageSize = 10
    var beginTime: String = ""
    var endTime: String = ""
    var groupId: String = ""


    class SpfAccount {
        var email: String = ""
        var phone: String = ""
        var userName: String = ""
    }
}
