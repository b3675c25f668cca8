package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * How an input channel's source device is addressed (addressingFormatType).
 */
enum class AddressTypeEnum {
    ipaddress,
    hostname
}
