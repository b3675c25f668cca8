/*
 * Holds a user's email, phone and user name as plain strings.
 */
package com.hikvision.hikconnect.thermometry.entity.http

data class HCAccount(
    val email: String,
    val phone: String,
    val userName: String
)
