package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Certification standard a hub follows; the name is the value the hub sends and takes.
 */
enum class CertiStandard {
    NORMAL,
    EN
}
