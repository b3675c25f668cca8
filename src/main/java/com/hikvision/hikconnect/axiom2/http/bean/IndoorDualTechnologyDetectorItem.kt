/*
 * Settings bean for the indoor dual-technology detector, extending BaseDetectorItem with five
 * nullable fields. Helpers turn the alarmLogic string into an and/or flag, and copy duplicates the
 * item field by field.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class IndoorDualTechnologyDetectorItem : BaseDetectorItem() {

    var checkEnabled: Boolean? = null

    var distance: Int? = null

    /**
     * 报警逻辑
     * and 与模式, or 或模式
     */
    var alarmLogic: String? = null

    /**
     * 与模式的双触发
     */
    var combinedWithin: Int? = null

    /**
     * 触发次数限制
     */
    var triggerNumLimited: Int? = null

    /**
     * True only for alarmLogic "and"; null or "or" reads as or-mode.
     */
    fun andMode(): Boolean {
        return "and" == alarmLogic
    }

    fun setAndModeTrue() {
        this.alarmLogic = "and"
    }

    fun setAndModeFalse() {
        this.alarmLogic = "or"
    }

    /**
     * Copies the five named base fields and all five declared here into a new item; any field left
     * out of this list is silently dropped from copies.
     */
    fun copy() = IndoorDualTechnologyDetectorItem().also {
        it.LEDEnabled = this.LEDEnabled
        it.LEDLatchTime = this.LEDLatchTime
        it.findMeEnabled = this.findMeEnabled
        it.heartBeatInterval = this.heartBeatInterval
        it.sensitivityLevel = this.sensitivityLevel
        it.checkEnabled = this.checkEnabled
        it.distance = this.distance
        it.alarmLogic = this.alarmLogic
        it.combinedWithin = this.combinedWithin
        it.triggerNumLimited = this.triggerNumLimited
    }
}
