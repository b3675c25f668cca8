package com.hikvision.hikconnect.acusence.constant

/**
 * Zone states a zone's status string is compared with (by name): offline zones and zones that do
 * not support the operation are shown apart from the others.
 */
enum class ZoneStatusEnum {
    offline, notsupport
}
