/*
 * Declares an empty class with no members or behavior.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.controller

class VisMessageListScrollListenerKt {
}
