/*
 * Root of every report, capturing app type, user id and version name when each event is
 * constructed.
 */
package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

import com.ys.ezplayer.common.Const
import com.ys.ezplayer.common.GlobalHolder

/*** 基础事件***/
@Keep
open class PlayerSdkEvent {
    var clientType = GlobalHolder.globalParam.getAppType()
    var uid = GlobalHolder.globalParam.getUserId()
    var clnver = Const.versionName
}
