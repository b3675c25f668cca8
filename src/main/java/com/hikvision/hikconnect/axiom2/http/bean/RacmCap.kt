/*
 * Simple XML bean for a RacmCap element giving log search and input proxy limits. Because strict =
 * false, elements not declared here are skipped instead of failing the parse. Because required =
 * false, an absent element leaves its nullable field null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name="RacmCap", strict = false)
class RacmCap {
    @Element(name = "logSearchTimeSpanNums", required = false)
    var logSearchTimeSpanNums: Int? = null

    @Element(name = "isSupportLogDataPackage", required = false)
    var isSupportLogDataPackage: Boolean? = null

    @Element(name = "iSptInputProxyChanCap", required = false)
    var iSptInputProxyChanCap: Boolean? = null

    @Element(name = "inputProxyNums", required = false)
    var inputProxyNums: Int? = null
}
