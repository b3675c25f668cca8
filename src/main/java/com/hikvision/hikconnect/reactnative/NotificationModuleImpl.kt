/*
 * Accepts notification JSON from React Native and discards it, since the handler body is empty.
 */
package com.hikvision.hikconnect.reactnative

import com.videogo.ezhybridnativesdk.nativemodules.interfaces.NotificationModuleInterface

class NotificationModuleImpl : NotificationModuleInterface {
    override fun notificationHandler(json: String?) {
    }
}
