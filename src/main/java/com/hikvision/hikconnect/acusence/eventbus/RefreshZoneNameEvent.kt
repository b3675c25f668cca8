/*
 * Holds a zone's new name and its id in two mutable fields.
 */
package com.hikvision.hikconnect.acusence.eventbus

class RefreshZoneNameEvent(@JvmField var zoneName: String, @JvmField var zoneId: Int) {
}
