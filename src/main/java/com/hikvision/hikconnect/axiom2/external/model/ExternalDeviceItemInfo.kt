/*
 * Holds the mutable display data for one external device status row.
 */
package com.hikvision.hikconnect.axiom2.external.model

class ExternalDeviceItemInfo(
    var iconResId: Int,
    var nameResId: Int,
    var statusDesc: String,
    var status: Boolean = false,
    var statusResId: Int = 0
) {

    /**
     * Used only when nameResId is -1; because it sits outside the constructor, equals, hashCode
     * and toString all ignore it.
     */
    var name: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ExternalDeviceItemInfo) return false

        if (iconResId != other.iconResId) return false
        if (nameResId != other.nameResId) return false
        if (statusDesc != other.statusDesc) return false
        if (status != other.status) return false
        if (statusResId != other.statusResId) return false

        return true
    }

    /**
     * Combines the same five fields as equals with a multiplier of 31, so equal items hash alike;
     * iconResId 1 and nameResId 2 give 31*1+2 = 33 before statusDesc is added.
     */
    override fun hashCode(): Int {
        var result = iconResId
        result = 31 * result + nameResId
        result = 31 * result + statusDesc.hashCode()
        result = 31 * result + (if (status) 1 else 0)
        result = 31 * result + statusResId
        return result
    }

    override fun toString(): String {
        return "ExternalDeviceItemInfo(iconResId=$iconResId, nameResId=$nameResId, statusDesc=$statusDesc, status=$status, statusResId=$statusResId)"
    }


}
