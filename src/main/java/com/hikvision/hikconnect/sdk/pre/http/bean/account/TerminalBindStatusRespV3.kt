/*
 * Holds a V3 response that adds a terminal bind status object to the shared base response fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.account

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbindV3.TerminalBindStatusInfoV3

class TerminalBindStatusRespV3 : BaseRespV3() {
    var terminalStatus: TerminalBindStatusInfoV3? = null
}
