package com.hikvision.hikconnect.axiom2.http.bean

/**
 * sub:被动红外探测器组件
 *
 * @constructor Create empty Passive infrared detector item
 */
class PassiveInfraredDetectorItem : BaseDetectorItem() {
    /**
     * 移动侦测
     */
    var pirDetection: Boolean? = null

    /**
     * 打开碎玻璃探测
     */
    var glassBreakDetection: Boolean? = null

    /**
     * 玻璃破碎灵敏度
     */
    var glassBreakSensitivity: String? = null

    /**
     * 是否为And模式
     */
    var andMode: Boolean? = null

    /**
     * PIR报警间隔
     */
    var combinedWithin: Int? = null

    /**
     * 最大可检测目标数
     */
    var triggerNumLimited: Int? = null

    /**
     * Builds a new item holding only the fields assigned below. super.copy is not called, and
     * every other field keeps its default of null. Values are assigned directly, with no deep
     * copying.
     */
    fun copy(): PassiveInfraredDetectorItem {
        val passiveInfraredDetectorItem = PassiveInfraredDetectorItem()
        passiveInfraredDetectorItem.LEDEnabled = this.LEDEnabled
        passiveInfraredDetectorItem.LEDLatchTime = this.LEDLatchTime
        passiveInfraredDetectorItem.findMeEnabled = this.findMeEnabled
        passiveInfraredDetectorItem.heartBeatInterval = this.heartBeatInterval
        passiveInfraredDetectorItem.sensitivityLevel = this.sensitivityLevel
        passiveInfraredDetectorItem.triggerNumLimited = this.triggerNumLimited
        passiveInfraredDetectorItem.pirDetection = this.pirDetection
        passiveInfraredDetectorItem.glassBreakDetection = this.glassBreakDetection
        passiveInfraredDetectorItem.glassBreakSensitivity = this.glassBreakSensitivity
        passiveInfraredDetectorItem.andMode = this.andMode
        passiveInfraredDetectorItem.combinedWithin = this.combinedWithin
        return passiveInfraredDetectorItem
    }
}
