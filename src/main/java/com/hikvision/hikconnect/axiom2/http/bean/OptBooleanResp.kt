/*
 * Simple XML model of a boolean text element with an optional opt attribute kept as a raw string.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Text

class OptBooleanResp {

    @field:Attribute(name = "opt", required = false)
    var opt: String? = null

    @field:Text
    var value: Boolean? = null
}
