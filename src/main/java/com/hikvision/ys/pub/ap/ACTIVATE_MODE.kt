package com.hikvision.ys.pub.ap

/** Whether a found, not yet activated device is activated on its own screen or in the background. */
enum class ACTIVATE_MODE {
    DEFAULT_MODE,
    IN_BACKGROUND_MODE
}
