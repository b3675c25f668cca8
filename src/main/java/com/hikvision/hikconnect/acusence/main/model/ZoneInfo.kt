/*
 * Holds one zone's id, name, subsystem id, status text and a subsystem name that is set after
 * construction. Equality covers all five fields.
 */
package com.hikvision.hikconnect.acusence.main.model

class ZoneInfo(var zoneId: Int? = null,
               var zoneName: String? = null,
               var subSysId: Int? = null,
               var status: String? = null) {

    /**
     * Not a constructor parameter, so it stays null until assigned; ZoneAdapter shows it as the
     * subsystem label.
     */
    var subSysName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZoneInfo) return false

        if (zoneId != other.zoneId) return false
        if (zoneName != other.zoneName) return false
        if (subSysId != other.subSysId) return false
        if (subSysName != other.subSysName) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so two zones with every field null hash alike and also compare
        // equal.
        var result = zoneId?.hashCode() ?: 0
        result = 31 * result + (zoneName?.hashCode() ?: 0)
        result = 31 * result + (subSysId?.hashCode() ?: 0)
        result = 31 * result + (subSysName?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ZoneInfo(id=$zoneId, name=$zoneName, subSysId=$subSysId, subSysName=$subSysName, status=$status)"
    }
}
