/*
 * Holds a temperature as text and whether a mask is worn.
 */
package com.hikvision.hikconnect.thermometry.model

data class AlarmMessage(
    var temperature: String,
    var wearMask: Boolean
)
