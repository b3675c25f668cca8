package com.hikvision.hikconnect.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Fcm推送相关服务
 */
interface IFcmServiceProcessor : IProvider {

    /**
     * Fcm: onMessageReceived
     */
    fun onMessageReceived(
        remoteMessageData: Map<String, String>?,
        notificationBody: String?,
        notificationSound: String?
    )

    /**
     * Fcm：onNewToken
     */
    fun onNewToken(token: String?)


}
