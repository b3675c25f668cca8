/*
 * Request body carrying an OutputCtrlReq under the property-named SirenCtrl key.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.OutputCtrlReq

class CtrlSirenReq {
    var SirenCtrl: OutputCtrlReq? = null
}
