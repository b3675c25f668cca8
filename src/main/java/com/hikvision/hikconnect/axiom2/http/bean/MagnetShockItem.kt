/*
 * Holds one magnet-and-shock detector's settings for Gson, on top of the BaseDetectorItem fields.
 * The AND/OR choice is kept in the string alarmLogic, which setAndMode writes and andMode reads.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 磁吸震动探测器实体类
 */
class MagnetShockItem : BaseDetectorItem() {
    var magneticEnabled: Boolean? = null
    var shockDetectionEnabled: Boolean? = null
    var shockSensitivityLevel: String? = null
    var tiltDetectionEnabled: Boolean? = null
    var tiltAngle: Int? = null
    var alarmLogic: String? = null

    /**
     * true stores "and" and false stores "or", so andMode() afterwards returns status.
     */
    fun setAndMode(status: Boolean) {
        if (status) {
            setAndModeTrue()
        } else {
            setAndModeFalse()
        }
    }

    fun setAndModeTrue() {
        alarmLogic = "and"
    }

    fun setAndModeFalse() {
        alarmLogic = "or"
    }
    /**
     * Only the exact string "and" gives true; null, "or" or any other value gives false.
     */
    fun andMode(): Boolean = "and" == alarmLogic
    var sameTriggeredTimeInterval: Int? = null
    @SerializedName("InputList")
    var inputList: MutableList<Input>? = null
    fun copy(): MagnetShockItem {
        val item = MagnetShockItem()
        // Fills the inherited fields before the subclass ones.
        super.copy(item)
        item.magneticEnabled = magneticEnabled
        item.shockDetectionEnabled = shockDetectionEnabled
        item.shockSensitivityLevel = shockSensitivityLevel
        item.tiltDetectionEnabled = tiltDetectionEnabled
        item.tiltAngle = tiltAngle
        item.alarmLogic = alarmLogic
        item.sameTriggeredTimeInterval = sameTriggeredTimeInterval
        if (inputList != null) {
            // A new list holding the same Input objects, so adding or removing entries is
            // independent but editing an entry shows in both; a null inputList stays null.
            item.inputList = inputList!!.toMutableList()
        }
        return item
    }

    class Input {
        @SerializedName("Input")
        var input: InputItem? = null
    }

}
