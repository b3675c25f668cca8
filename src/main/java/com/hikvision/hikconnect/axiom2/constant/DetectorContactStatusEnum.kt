package com.hikvision.hikconnect.axiom2.constant

/**
 * Yes/no state a detector reports for a contact (for example water detected).
 */
enum class DetectorContactStatusEnum {
    yes,
    no
}
