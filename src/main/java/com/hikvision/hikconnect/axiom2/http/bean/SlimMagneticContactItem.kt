/*
 * Slim magnetic contact settings: the inherited detector fields plus magneticEnabled.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class SlimMagneticContactItem : BaseDetectorItem() {

    var magneticEnabled: Boolean? = null

    /**
     * Builds a new item from five inherited settings and magneticEnabled, so reassigning the
     * copy's properties leaves this item unchanged.
     */
    fun copy(): SlimMagneticContactItem {
        val item = SlimMagneticContactItem()
        item.LEDEnabled = this.LEDEnabled
        item.LEDLatchTime = this.LEDLatchTime
        item.findMeEnabled = this.findMeEnabled
        item.heartBeatInterval = this.heartBeatInterval
        item.sensitivityLevel = this.sensitivityLevel
        item.magneticEnabled = this.magneticEnabled
        return item
    }
}
