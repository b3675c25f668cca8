/*
 * Simple XML model of a device's network capability document. The root and both nested classes use
 * strict = false, so elements not mapped here are skipped, and every element has required = false,
 * so anything the device leaves out stays null instead of failing the parse.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "NetworkCap", strict = false)
class NetworkCapResp {

    /**
     * Null means the element was absent, which differs from an explicit false; the same holds for
     * each flag below.
     */
    @Element(name = "isSupportWireless", required = false)
    var isSupportWireless: Boolean? = null

    @Element(name = "isSupportBond", required = false)
    var isSupportBond: Boolean? = null

    /**
     * The property and tag both keep the underscore, so the name matches the XML element exactly.
     */
    @Element(name = "isSupport802_1x", required = false)
    var isSupport802_1x: Boolean? = null

    @Element(name = "isSupportWirelessServer", required = false)
    var isSupportWirelessServer: Boolean? = null

    //是否支持无线拨号
    @Element(name = "isSupportWirelessDial", required = false)
    var isSupportWirelessDial: Boolean? = null

    //是否支持ftp
    @Element(name = "isSupportFtp", required = false)
    var isSupportFtp: Boolean? = null

    //是否支持ddns
    @Element(name = "isSupportDdns", required = false)
    var isSupportDdns: Boolean? = null

    //是否支持https
    @Element(name = "isSupportHttps", required = false)
    var isSupportHttps: Boolean? = null

    //是否支持upnp
    @Element(name = "isSupportUpnp", required = false)
    var isSupportUpnp: Boolean? = null

    //是否支持IPFilter
    @Element(name = "isSupportIPFilter", required = false)
    var isSupportIPFilter: Boolean? = null

    //是否支持NTP
    @Element(name = "isSupportNtp", required = false)
    var isSupportNtp: Boolean? = null

    //是否具备pnp能力
    @Element(name = "isSupportPNP", required = false)
    var isSupportPNP: Boolean? = null

    //是否具备EZVIZ能力
    @Element(name = "isSupportEZVIZ", required = false)
    var isSupportEZVIZ: Boolean? = null

    //是否具备Ehome能力
    @Element(name = "isSupportEhome", required = false)
    var isSupportEhome: Boolean? = null

    //是否具备PPPOE能力
    @Element(name = "isSupportPPPoE", required = false)
    var isSupportPPPoE: Boolean? = null

    //是否具备扩展网络配置能力
    @Element(name = "isSupportExtNetCfg", required = false)
    var isSupportExtNetCfg: Boolean? = null
    //是否支持SSH
    @Element(name = "isSupportSSH", required = false)
    var isSupportSSH: Boolean? = null

    /**
     * Nested element; stays null when SnmpCap is absent, so check it before reading isSupport.
     */
    @Element(name = "SnmpCap", required = false)
    var snmpCap: SnmpCap? = null


    /**
     * Likewise null when GB28181Cap is missing, so check it before reading
     * isSupportGB28181Service.
     */
    @Element(name = "GB28181Cap", required = false)
    var gB28181Cap: GB28181Cap? = null

    @Root(name = "SnmpCap", strict = false)
    class SnmpCap {
        //是否支持SNMP
        @Element(name = "isSupport", required = false)
        var isSupport: Boolean? = null
    }

    @Root(name = "GB28181Cap", strict = false)
    class GB28181Cap {
        //是否支持GB28181
        @Element(name = "isSupportGB28181Service", required = false)
        var isSupportGB28181Service: Boolean? = null
    }


}
