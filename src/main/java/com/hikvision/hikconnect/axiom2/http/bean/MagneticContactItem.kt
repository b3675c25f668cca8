/*
 * Holds a magnetic contact's settings for Gson, with copy producing an editable duplicate.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MagneticContactItem : BaseDetectorItem() {

    var ledEnabled: Boolean? = null
    var ledLatchTime: Int? = null


    var magneticEnabled: Boolean? = null

    class Input {
        @SerializedName("Input")
        var input: InputItem? = null
    }

    @SerializedName("InputList")
    var inputList: MutableList<Input>? = null

    var checkEnabled: Boolean? = null
    /**
     * Sets fields one by one without super.copy; of the inherited fields only findMeEnabled,
     * heartBeatInterval and sensitivityLevel are copied, the rest keep a fresh object's values.
     */
    fun copy(): MagneticContactItem {
        val item = MagneticContactItem()
        item.ledEnabled = ledEnabled
        item.ledLatchTime = ledLatchTime
        item.findMeEnabled = findMeEnabled
        item.heartBeatInterval = heartBeatInterval
        item.sensitivityLevel = sensitivityLevel
        item.magneticEnabled = magneticEnabled
        item.checkEnabled = checkEnabled
        if (inputList != null) {
            // New list but shared Input objects; a null inputList stays null.
            item.inputList = inputList!!.toMutableList()
        }
        item.checkEnabled = checkEnabled
        return item
    }
}
