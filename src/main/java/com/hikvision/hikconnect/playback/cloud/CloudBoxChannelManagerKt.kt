/*
 * Declares a top-level read-only Boolean flag fixed at false.
 */
package com.hikvision.hikconnect.playback.cloud

val enabled: Boolean = false
