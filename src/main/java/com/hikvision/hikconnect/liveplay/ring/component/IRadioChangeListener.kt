/*
 * Callback contract with a single no-argument notification of a radio change.
 */
package com.hikvision.hikconnect.liveplay.ring.component

interface IRadioChangeListener {
    fun onRadioChanged()
}
