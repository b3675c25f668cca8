/*
 * Whenever the FCM client reports a new token, calls EvbezaPushUtil.registerPush with the stored
 * context and true; the token itself is not used.
 */
package com.hikvision.hikconnect.sdk.evbeza

import android.content.Context
import com.hikvision.hikconnect.sdk.androidpn.EvbezaPushUtil
import com.ys.push.client.fcm.FcmTokenChangeListener

class EvbezaFcmTokenChangeListener (private val context: Context):FcmTokenChangeListener{
    override fun onNewToken(token: String) {
        EvbezaPushUtil.registerPush(context,true)
    }

}
