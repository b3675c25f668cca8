/*
 * Water leak detector entry; copy() fills a fresh instance through BaseDetectorItem.copy.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class WaterLeakItem : BaseDetectorItem() {
    fun copy(): WaterLeakItem {
        return WaterLeakItem().also {
            super.copy(it)
        }
    }
}
