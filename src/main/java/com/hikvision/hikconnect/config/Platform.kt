package com.hikvision.hikconnect.config

/**
 * Fixed build flags for this flavor.
 */
object Platform {

    /**
     * Always false, so any code gated on it never runs here.
     */
    @JvmStatic
    fun isDebugBuild(): Boolean = false

    /**
     * The platform (flavor) this build runs as.
     */
    @JvmStatic
    fun getCurrent(): Platform = this
}
