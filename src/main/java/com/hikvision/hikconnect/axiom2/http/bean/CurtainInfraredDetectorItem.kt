/*
 * Settings bean for a curtain infrared detector: the inherited detector fields plus a
 * trigger-count limit, with a duplicating method.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class CurtainInfraredDetectorItem: BaseDetectorItem() {

    /**
     * Trigger num limited
     */
    var triggerNumLimited: Int ? = null

    /**
     * Builds a fresh instance and assigns six fields to it; inside apply the bare names belong to
     * the new object, while this@ names the source. Any field not assigned here keeps the new
     * object's default.
     */
    fun copy(): CurtainInfraredDetectorItem{
        return CurtainInfraredDetectorItem().apply {
             LEDEnabled = this@CurtainInfraredDetectorItem.LEDEnabled
             LEDLatchTime = this@CurtainInfraredDetectorItem.LEDLatchTime
             findMeEnabled = this@CurtainInfraredDetectorItem.findMeEnabled
             heartBeatInterval = this@CurtainInfraredDetectorItem.heartBeatInterval
             sensitivityLevel = this@CurtainInfraredDetectorItem.sensitivityLevel
             triggerNumLimited = this@CurtainInfraredDetectorItem.triggerNumLimited
        }
    }
}
