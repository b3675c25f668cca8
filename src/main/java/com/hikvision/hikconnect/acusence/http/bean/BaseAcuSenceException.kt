package com.hikvision.hikconnect.acusence.http.bean

/**
 * An error the AcuSense device answered to an ISAPI request (or a local failure, -1), with its
 * error code and message.
 */
class BaseAcuSenceException(msg: String?, val errorCode: Int) : Exception(msg) {

    constructor(errorCode: Int) : this(null, errorCode)
}
