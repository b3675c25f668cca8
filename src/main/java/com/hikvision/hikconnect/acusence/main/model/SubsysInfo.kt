/*
 * Holds one subsystem's id, status, optional name and alarm flag. Equality covers all four fields,
 * so two instances with the same content compare equal.
 */
package com.hikvision.hikconnect.acusence.main.model

import com.hikvision.hikconnect.acusence.constant.SubStatusEnum

class SubsysInfo(var subsysId: Int,
                 var status: SubStatusEnum,
                 var name: String?,
                 var alarm: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubsysInfo) return false

        if (subsysId != other.subsysId) return false
        if (status != other.status) return false
        if (name != other.name) return false
        if (alarm != other.alarm) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in the same order as equals, using the usual 31 multiplier. A null
        // name adds 0 and alarm adds 1 or 0, so equal objects always hash alike.
        var result = subsysId
        result = 31 * result + status.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (if (alarm) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SubsysInfo(id=$subsysId, status=$status, name=$name, alarm=$alarm)"
    }
}
