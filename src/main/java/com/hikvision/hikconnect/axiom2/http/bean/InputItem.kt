/*
 * Plain holder for one input's settings; every property is nullable and defaults to null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

data class InputItem(
    var id: Int? = null,
    var enabled: Boolean? = null,
    var mode: String? = null,
    var pulseNum: Int? = null,
    var timeout: Int? = null,
)
