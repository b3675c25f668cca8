package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable
import org.simpleframework.xml.Root

/**
 * The BondIpAddress list bound to a user (XML); the screens do not read its entries.
 */
@Root(name = "bondIpAddressList", strict = false)
class BondIpAddressList : Serializable
