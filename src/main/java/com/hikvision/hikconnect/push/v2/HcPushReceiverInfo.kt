package com.hikvision.hikconnect.push.v2

import com.hikvision.hikconnect.push.bean.PushReceiverInfo

/**
 * Push payload normalised from the SDK's PushReceiverInfo; id, ext, message and pushType are
 * non-null and default to empty when a field is absent.
 */
class HcPushReceiverInfo {
    //SDK原始的数据
    var originalReceiverInfo: PushReceiverInfo? = null
    //服务器时间
    var serverTime: String? = ""
    //服务版本号
    var serverVersion: String? = ""
    //服务器用户标识
    var serverUserName: String? = ""
    //Pyronix标识
    var evbeza: String? = ""

    //默认值不能为空，有可能获取不到字段
    //标识
    var id: String = ""
    //扩展字段
    var ext: String = ""
    //消息体
    var message: String = ""
    //默认铃声标识
    var sound: String? = ""
    //原始的消息类型
    var pushType: String = ""
}
