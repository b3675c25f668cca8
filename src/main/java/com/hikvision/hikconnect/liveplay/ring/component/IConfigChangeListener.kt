/*
 * Callback contract that receives the new Configuration when the device configuration changes.
 */
package com.hikvision.hikconnect.liveplay.ring.component

import android.content.res.Configuration

interface IConfigChangeListener {
    fun onConfigurationChanged(newConfig: Configuration)
}
