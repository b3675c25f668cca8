/*
 * Holds test settings in memory for the whole process: an enabled switch and a minimum disk value
 * of 15. reset disables the settings and restores that value.
 */
package com.hikvision.hikconnect.playback.test

object HikTestPlaybackParams {
    /**
     * Starts true, so isEnabled returns true until reset runs.
     */
    private var enabled = true
    private var secondFlag = true
    private var thirdFlag = true
    private var fourthFlag = true
    private var minDisk = 15

    fun isEnabled(): Boolean {
        return enabled
    }

    fun enable() {
        enabled = true
    }

    fun setMinDisk(minDisk: Int) {
        HikTestPlaybackParams.minDisk = minDisk
    }

    fun getMinDisk(): Int {
        return minDisk
    }

    fun reset() {
        enabled = false
        secondFlag = true
        thirdFlag = true
        fourthFlag = true
        minDisk = 15
    }
}
