/*
 * Pairs a fault name with a mutable selection flag.
 */
package com.hikvision.hikconnect.axiom2.http.bean

data class ArmFaultItem(val name: String, var selected: Boolean)
