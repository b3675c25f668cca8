package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The address and login of an input channel's source device, sent to ask what that source can
 * do (its capability); made from InputProxyChannelList.SourceInputPortDescriptor.convert().
 */
@Root(name = "SourceDescriptor", strict = false)
class SourceDescriptorReq {
    @field:Element(name = "adminProtocol", required = false)
    var adminProtocol: String? = null
    @field:Element(name = "addressingFormatType", required = false)
    var addressingFormatType: String? = null
    @field:Element(name = "hostName", required = false)
    var hostName: String? = null
    @field:Element(name = "ipAddress", required = false)
    var ipAddress: String? = null
    @field:Element(name = "ipv6Address", required = false)
    var ipv6Address: String? = null
    @field:Element(name = "managePortNo", required = false)
    var managePortNo = 0
    @field:Element(name = "userName", required = false)
    var userName: String? = null
    @field:Element(name = "password", required = false)
    var password: String? = null
}
