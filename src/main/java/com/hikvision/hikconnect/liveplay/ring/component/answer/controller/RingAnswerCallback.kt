/*
 * Declares the callback through which the ring answer controller notifies its listeners that a
 * call has been answered.
 */
package com.hikvision.hikconnect.liveplay.ring.component.answer.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface RingAnswerCallback : ComponentControllerCallback {
    fun onAnswered()
}
