/*
 * Named SaaS environments; each value is the path segment SaaSAPI inserts, empty for online.
 */
package com.hikvision.hikconnect.sdk.pre.http.saas

enum class SaaSEnv(val env: String) {
    ONLINE(""), // 线上地址
    INTERNAL("internal"), // 内部测试环境
    INTERNAL_EU("internalru"), // 俄罗斯Saas集群
}
