/*
 * Request body pairing device serials and a group with an HCAccount.
 */
package com.hikvision.hikconnect.thermometry.entity.http

data class HCAccountReq(
    val deviceSerials: List<String>,
    val groupId: String,
    val hcAccount: HCAccount
)
