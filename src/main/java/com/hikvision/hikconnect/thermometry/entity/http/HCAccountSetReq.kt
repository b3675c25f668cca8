/*
 * Request body pairing per-device accounts and a group with an HCAccount.
 */
package com.hikvision.hikconnect.thermometry.entity.http

data class HCAccountSetReq(
    val deviceAccounts: List<DeviceAccount>,
    val groupId: String,
    val hcAccount: HCAccount,
)
