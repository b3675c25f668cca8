/*
 * Each token is stored as the biz token first, and the wrapped callback then gets either that
 * token or an empty string, depending on the third-party push type.
 */
package com.hikvision.hikconnect.sdk.androidpn.v2

import com.hikvision.hikconnect.push.bean.PushType

/**
 * 保存收到的 token 为 bizToken；华为推送时回调空 token
 */
internal class FcmTokenCallback(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(token: String) {
        HcPushManager.setBizToken(token)

        // The !! throws if no IPushClientManager was found. Fcm and every unlisted type receive
        // the token itself.
        if (HcPushManager.getHcPushClientManager2()!!.getThirdPartPushType() == PushType.Fcm) {
            callback.invoke(token)
        } else if (HcPushManager.getHcPushClientManager2()!!.getThirdPartPushType() == PushType.Huawei) {
            // The stored biz token keeps the real value; only the callback sees an empty string
            // here.
            callback.invoke("")
        } else {
            callback.invoke(token)
        }
    }
}
