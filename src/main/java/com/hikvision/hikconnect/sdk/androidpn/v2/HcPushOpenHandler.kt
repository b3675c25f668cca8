/*
 * A non-blank string starts an account login request, with HcPushOpenRemoteListener as its
 * listener.
 */
package com.hikvision.hikconnect.sdk.androidpn.v2

import com.hikvision.hikconnect.sdk.data.user.LoginRepository

/**
 * 收到非空结果时发起远程请求
 */
internal object HcPushOpenHandler : (String) -> Unit {

    override fun invoke(json: String) {
        // Whitespace-only input counts as blank and sends nothing.
        if (json.isNotBlank()) {
            LoginRepository.loginFromAccount().asyncRemote(HcPushOpenRemoteListener())
        }
    }
}
