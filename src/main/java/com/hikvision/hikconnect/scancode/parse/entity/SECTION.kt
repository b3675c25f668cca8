package com.hikvision.hikconnect.scancode.parse.entity

/** The parts a device QR code is split into, in the order a template lists them. */
enum class SECTION {
    DOMAIN,
    SERIAL_NO,
    VERIFY_CODE,
    MODE,
    TYPE,
    UNKNOWN
}
