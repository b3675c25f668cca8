package com.hikvision.hikconnect.msg.page.header.model

/**
 * The entries of the message tab's header, in display order: doorbell/intercom calls, Pyronix
 * panel messages, and service (SaaS) messages with linkage records.
 */
enum class TabType {
    TAB_CALL_INFO,
    TAB_PYEONIX,
    TAB_SERVICE
}
