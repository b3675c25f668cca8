/*
 * Wraps one optional UserCard in a property named Card, null by default.
 */
package com.hikvision.hikconnect.axiom2.http.bean

data class UserCardInfo(var Card : UserCard? = null)
