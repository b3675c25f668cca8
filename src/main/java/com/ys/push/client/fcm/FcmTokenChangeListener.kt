/*
 * Callback that receives each non-null new FCM token from FcmPushServiceProcessor.
 */
package com.ys.push.client.fcm

interface FcmTokenChangeListener {

    fun onNewToken(token: String)

}
