/*
 * Base for alarm controllers: subclasses implement performAlarm, and handleMessage returns false
 * for every message.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

abstract class AlarmController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {

    /**
     * 执行报警操作
     */
    abstract fun performAlarm()

    override fun handleMessage(what: Int, message: Message): Boolean {
        return false
    }
}
