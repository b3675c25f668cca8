package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The address and login of an input channel's source device, sent to ask what that source can
 * do (its capability); made from InputProxyChannelList.SourceInputPortDescriptor.convert().
 */
@Root(name = "SourceDescriptor", strict = false)
class SourceDescriptorReq {
    @Element(name = "adminProtocol", required = false)
    var adminProtocol: String? = null
    @Element(name = "addressingFormatType", required = false)
    var addressingFormatType: String? = null
    @Element(name = "hostName", required = false)
    var hostName: String? = null
    @Element(name = "ipAddress", required = false)
    var ipAddress: String? = null
    @Element(name = "ipv6Address", required = false)
    var ipv6Address: String? = null
    @Element(name = "managePortNo", required = false)
    var managePortNo = 0
    @Element(name = "userName", required = false)
    var userName: String? = null
    @Element(name = "password", required = false)
    var password: String? = null
}
