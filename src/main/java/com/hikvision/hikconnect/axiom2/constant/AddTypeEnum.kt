package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * How an alarm receiving centre is addressed (the addrType value): by IP address or by host name.
 */
enum class AddTypeEnum(val type: String, val nameResId: Int) {
    IP("ipaddress", R.string.ax2_addr_type_ip),
    HOST("hostname", R.string.ax2_addr_type_host);

    companion object {
        fun fromType(type: String?): AddTypeEnum? = values().firstOrNull { it.type == type }
    }
}
