package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 功    能: Axiom管理/主机/全部设置/控制开关 - Request Body
 */
class CtrlSirenReq {
    /**
     * Property name is the JSON key, so the capital S must stay.
     */
    var SirenCtrl: OutputCtrlReq? = null
}
