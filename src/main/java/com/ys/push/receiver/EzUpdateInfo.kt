package com.ys.push.receiver

/**
 * 消息更新用，数据解构
 */
class EzUpdateInfo {
    /**
     * mid: 消息id
     * mt: 消息类型
     */
    var mt = 0
    /**
     * Copied from the received push; mt holds the derived message type.
     */
    var serverTime: String? = null
    var serverVersion: String? = null
    var mid = ""
    var serverUserName: String? = ""
}
