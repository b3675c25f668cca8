package com.ys.push.receiver

/**
 * Fields default to empty strings; analyzeMessage reads only id, ext and the server fields.
 */
class EzPushReceiverInfo {
    var id = "" // 推送ID
    var serverTime: String? = "" //服务器时间
    var serverVersion: String? = "" //版本
    var serverUserName: String? = "" //用户名
    var ext = "" // 标识
    var message = ""
    var sound: String? = "" //提示音
    var evbeza: String? = ""
    var pushType = "" // 推送类型

}
