/*
 * Contract for option helpers: hold the current row, toggle it, or show a picker for its value.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem

interface IDetectorHelper {
    fun setOption(item: ZoneOptionItem)
    fun applyOptionChange()
    fun showOptionPicker()
}
