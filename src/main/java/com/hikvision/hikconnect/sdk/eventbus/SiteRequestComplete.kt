package com.hikvision.hikconnect.sdk.eventbus

/**
 * A site request (of the given push type) on a site was answered with the given status.
 */
class SiteRequestComplete(val type: Int, val siteId: String, val status: Int) {

    constructor(type: Int, siteId: Long, status: Int) : this(type, siteId.toString(), status)
}
