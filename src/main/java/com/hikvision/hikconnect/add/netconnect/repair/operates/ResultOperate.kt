package com.hikvision.hikconnect.add.netconnect.repair.operates

/** State of one step of the network repair. */
enum class ResultOperate {
    NOT_START,
    ON_GOING,
    SUCCESS,
    FAILED
}
