package com.hikvision.hikconnect.sdk.data.variable.internal

/**
 * Names the preferences file of the secure maps that belong to no user (such as the LAN devices'
 * verify codes), so they stay apart from the per-user files named by the user id.
 */
object SecureMapInitializer : () -> String? {
    private const val SP_NAME = "secure_map"

    override fun invoke(): String? = SP_NAME
}
