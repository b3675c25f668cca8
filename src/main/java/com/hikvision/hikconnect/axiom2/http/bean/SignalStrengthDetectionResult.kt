/*
 * Detection result holding an integer signal value and a status string.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class SignalStrengthDetectionResult {

    var signal: Int? = null
    var status: String? = null
}
