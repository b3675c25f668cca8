/*
 * Holds a terminal's bind and open flags as nullable strings, unset by default.
 */
package com.hikvision.hikconnect.sdk.pre.model.account.terminalbindV3

class TerminalBindStatusInfoV3 {
    var terminalBinded: String? = null

    var terminalOpened: String? = null
}
