package com.hikvision.hikconnect.alarmhost.axiom2.http

import com.hikvision.hikconnect.axiom2.http.bean.AdditionalErr

/**
 * An error status a hub answered to an ISAPI request: its status code and sub status, error code
 * and message, and for a request on several items (like deleting users) the status of each item.
 */
class BaseAxiomException(
    val statusCode: Int,
    val subStatusCode: String?,
    val errorCode: Int,
    val msg: String?,
    val additionalErr: AdditionalErr?
) : Exception(msg)
