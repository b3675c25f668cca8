package com.ys.push.log

import androidx.annotation.Keep
import com.ys.yslog.CommonEvent

/**
 * Logged at once for device-mode and cat-eye pushes (message types 4 and 5), with the same fields
 * as AppPushReceiverEvent.
 */
@Keep
class AppPushFbReceiverEvent(
    var mid: String?,
    var mt: Int,
    var serverTime: String?,
    var serverVersion: String?,
    var serverUserName: String?
) : CommonEvent("app_push_fb_receiver")
