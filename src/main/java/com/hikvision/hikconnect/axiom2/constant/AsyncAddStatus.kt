package com.hikvision.hikconnect.axiom2.constant

/**
 * State of a peripheral being added while the hub listens for it (asynStatus).
 */
enum class AsyncAddStatus {
    processing,
    success,
    failed
}
