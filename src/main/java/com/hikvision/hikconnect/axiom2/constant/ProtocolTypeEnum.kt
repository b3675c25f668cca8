/*
 * Pairs each protocol constant with its text form; SIA_DCS_2 and ADM_CID_2 add a leading asterisk.
 */
package com.hikvision.hikconnect.axiom2.constant

enum class ProtocolTypeEnum(val type: String) {
    HTTP("HTTP"),
    NAL2300("NAL2300"),
    SIA_DCS("SIA-DCS"),
    ADM_CID("ADM-CID"),
    SIA_DCS_2("*SIA-DCS"),
    ADM_CID_2("*ADM-CID"),
    EHOME("EHome")
}
