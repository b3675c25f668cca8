/*
 * Reads the XML "NetworkCap" document into capability flags through the Simple XML framework.
 * SnmpCap and GB28181Cap are nested elements that each carry one flag, and the other flags are
 * direct Boolean children of the root. The root and both nested types are non-strict, so
 * undeclared elements are skipped instead of failing the parse. Every element is optional, so a
 * flag the device does not send stays null rather than false.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "NetworkCap", strict = false)
class NetworkCapResp {
    /**
     * Non-strict, so any extra children inside SnmpCap are ignored.
     */
    @Root(name = "SnmpCap", strict = false)
    class SnmpCap {
        @Element(name = "isSupport", required = false)
        var isSupport: Boolean? = null
    }

    /**
     * Null when no SnmpCap element arrives; callers must treat that apart from isSupport being
     * false.
     */
    @Element(name = "SnmpCap", required = false)
    var snmpCap: SnmpCap? = null

    @Root(name = "GB28181Cap", strict = false)
    class GB28181Cap {
        @Element(name = "isSupportGB28181Service", required = false)
        var isSupportGB28181Service: Boolean? = null
    }

    /**
     * Handled like snmpCap: null when the GB28181Cap element is absent.
     */
    @Element(name = "GB28181Cap", required = false)
    var gB28181Cap: GB28181Cap? = null

    @Element(name = "isSupport802_1x", required = false)
    var isSupport802_1x: Boolean? = null

    @Element(name = "isSupportWirelessDial", required = false)
    var isSupportWirelessDial: Boolean? = null

    @Element(name = "isSupportBond", required = false)
    var isSupportBond: Boolean? = null

    @Element(name = "isSupportPNP", required = false)
    var isSupportPNP: Boolean? = null

    @Element(name = "isSupportWirelessServer", required = false)
    var isSupportWirelessServer: Boolean? = null

    @Element(name = "isSupportWireless", required = false)
    var isSupportWireless: Boolean? = null

    @Element(name = "isSupportEZVIZ", required = false)
    var isSupportEZVIZ: Boolean? = null

    @Element(name = "isSupportIPFilter", required = false)
    var isSupportIPFilter: Boolean? = null

    @Element(name = "isSupportUpnp", required = false)
    var isSupportUpnp: Boolean? = null

    @Element(name = "isSupportExtNetCfg", required = false)
    var isSupportExtNetCfg: Boolean? = null

    @Element(name = "isSupportPPPoE", required = false)
    var isSupportPPPoE: Boolean? = null

    @Element(name = "isSupportEhome", required = false)
    var isSupportEhome: Boolean? = null

    @Element(name = "isSupportDdns", required = false)
    var isSupportDdns: Boolean? = null

    @Element(name = "isSupportHttps", required = false)
    var isSupportHttps: Boolean? = null

    @Element(name = "isSupportFtp", required = false)
    var isSupportFtp: Boolean? = null

    @Element(name = "isSupportSSH", required = false)
    var isSupportSSH: Boolean? = null

    @Element(name = "isSupportNtp", required = false)
    var isSupportNtp: Boolean? = null
}
