/*
 * Each token is written to HcPushManager before the wrapped callback runs, so the callback sees
 * the stored value already in place.
 */
package com.hikvision.hikconnect.sdk.androidpn.v2

/**
 * 保存收到的 token 为 bizToken，然后转交给回调
 */
internal class BizTokenCallback(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(token: String) {
        HcPushManager.setBizToken(token)
        callback.invoke(token)
    }
}
