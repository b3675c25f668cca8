/*
 * Holds one device's serial and login credentials, all nullable and mutable.
 */
package com.hikvision.hikconnect.flow.control.bean

class AccountInfo(
    var deviceSerial:String?,
    var account:String?,
    var password:String?,
)
