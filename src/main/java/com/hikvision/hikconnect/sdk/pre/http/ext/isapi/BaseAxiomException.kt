package com.hikvision.hikconnect.sdk.pre.http.ext.isapi

/**
 * A failed answer of an Axiom hub to an ISAPI request: the error code the answer carried (or the
 * HTTP status when the answer had no status body), with the message that came with it.
 */
class BaseAxiomException(message: String?, val errorCode: Int) : Exception(message) {

    constructor(errorCode: Int) : this(null, errorCode)
}
