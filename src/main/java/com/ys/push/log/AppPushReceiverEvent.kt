package com.ys.push.log

import androidx.annotation.Keep
import com.ys.yslog.CommonEvent

/**
 * Logged for every analysed push: message id, derived message type, and the server's time,
 * version and user name.
 */
@Keep
class AppPushReceiverEvent(
    var mid: String?,
    var mt: Int,
    var serverTime: String?,
    var serverVersion: String?,
    var serverUserName: String?
) : CommonEvent("app_push_receiver")
