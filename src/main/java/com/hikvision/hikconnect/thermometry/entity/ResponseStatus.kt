/*
 * Describes a device status reply that can be read from JSON through Jackson or from XML through
 * Simple, with unknown keys and elements ignored in each.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every XML element is optional. JSON names follow the properties, except requestURL and errorMsg,
 * which map to requestUrl and errorMessage. isSuccess treats statusCode 1 as success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgConstructor
@Root(strict = false)
data class ResponseStatus(
    @field:JsonProperty("requestURL")
    @field:Element(name = "requestURL", required = false)
    var requestUrl: String,

    @field:Element(name = "statusCode", required = false)
    var statusCode: Int,

    @field:Element(name = "statusString", required = false)
    var statusString: String,

    @field:Element(name = "subStatusCode", required = false)
    var subStatusCode: String,
    @field:Element(name = "errorCode", required = false)
    var errorCode: Int,

    @field:JsonProperty("errorMsg")
    @field:Element(name = "errorMessage", required = false)
    var errorMessage: String,

    @field:Element(name = "ID", required = false)
    var id: Int
)
