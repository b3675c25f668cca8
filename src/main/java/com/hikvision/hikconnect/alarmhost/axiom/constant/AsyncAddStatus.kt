package com.hikvision.hikconnect.alarmhost.axiom.constant

/**
 * Progress of an asynchronous enrolment as the hub reports it, by the constant's name.
 */
enum class AsyncAddStatus {
    processing,
    success
}
