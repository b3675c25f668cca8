/*
 * Holds the push options and device token used by the XMPP client in one shared instance, which
 * the companion getter creates on first read.
 */
package com.ys.push.client.xmpp

import com.ys.push.common.PushOptions

class XmppDataManager {
    var pushOptions: PushOptions? = null
    var deviceToken: String? = null

    companion object {
        var xmppDataManager: XmppDataManager? = null

        val instance: XmppDataManager
            get() {
                if (xmppDataManager == null) {
                    xmppDataManager = XmppDataManager()
                }
                return xmppDataManager!!
            }
    }
}
