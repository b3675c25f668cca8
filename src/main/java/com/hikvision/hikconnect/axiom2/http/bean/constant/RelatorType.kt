package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Who linked a camera channel to a zone (RelatedChan.relator).
 */
enum class RelatorType {
    app,
    device
}
