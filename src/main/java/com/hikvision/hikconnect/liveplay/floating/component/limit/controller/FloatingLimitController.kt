/*
 * Makes every refresh of the floating limit controller rerun the inherited checkLimit, and the
 * final modifier keeps subclasses from changing that.
 */
package com.hikvision.hikconnect.liveplay.floating.component.limit.controller

import com.hikvision.hikconnect.liveplay.base.component.limit.controller.LimitController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

open class FloatingLimitController(livePlayController: ILivePlayController) : LimitController(livePlayController) {
    final override fun onRefresh() {
        checkLimit()
    }
}
