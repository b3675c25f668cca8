/*
 * Holds glass-break detector settings on top of the BaseDetectorItem fields, with helpers that map
 * the alarmLogic string to a boolean and-mode flag. copy builds a new item field by field,
 * covering the five inherited fields it names plus all eight declared here.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class GlassBreakDetectorItem : BaseDetectorItem() {
    /**
     * 开启/关闭监测故障
     */
    var checkEnabled: Boolean? = null

    /**
     * 测试范围
     */
    var distance: Int? = null

    /**
     * 报警逻辑
     * and 与模式, or 或模式
     */
    var alarmLogic: String? = null

    /**
     * 灵敏度使能
     */
    var sensitivityEnabled: Boolean? = null

    /**
     * 玻璃破碎灵敏度开关
     */
    var glassBreakSensitivityEnabled: Boolean? = null

    /**
     * 玻璃破碎灵敏度等级
     */
    var glassBreakSensitivityLevel: String? = null

    /**
     * 同时触发等待区间
     */
    var sameTriggeredTimeInterval: Int? = null

    /**
     * 触发次数限制
     */
    var triggerNumLimited: Int? = null

    /**
     * True only when alarmLogic equals "and"; null and "or" both give false, so an unset value
     * reads as or-mode.
     */
    fun andMode(): Boolean {
        return "and" == alarmLogic
    }

    /**
     * These two setters write the only two values andMode tells apart, so setting and then reading
     * andMode round-trips.
     */
    fun setAndModeTrue() {
        this.alarmLogic = "and"
    }

    fun setAndModeFalse() {
        this.alarmLogic = "or"
    }

    /**
     * Returns a field-by-field copy so edits to it leave this item alone; a field added here or in
     * the base must be added to this list, or copies will drop it.
     */
    fun copy() = GlassBreakDetectorItem().also {
        it.LEDEnabled = LEDEnabled
        it.LEDLatchTime = LEDLatchTime
        it.findMeEnabled = findMeEnabled
        it.heartBeatInterval = heartBeatInterval
        it.sensitivityLevel = sensitivityLevel
        it.checkEnabled = checkEnabled
        it.distance = distance
        it.alarmLogic = alarmLogic
        it.sensitivityEnabled = sensitivityEnabled
        it.glassBreakSensitivityEnabled = glassBreakSensitivityEnabled
        it.glassBreakSensitivityLevel = glassBreakSensitivityLevel
        it.sameTriggeredTimeInterval = sameTriggeredTimeInterval
        it.triggerNumLimited = triggerNumLimited
    }
}
