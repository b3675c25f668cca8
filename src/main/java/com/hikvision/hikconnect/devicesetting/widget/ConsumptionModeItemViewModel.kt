package com.hikvision.hikconnect.devicesetting.widget

/**
 * One row of the mode selection list: the mode, its title and description, and whether it is the
 * selected one (the check icon shows only then).
 */
class ConsumptionModeItemViewModel(val mode: ConsumptionModeEnum?) {

    @JvmField
    val titleRes: Int = mode?.titleRes ?: 0

    @JvmField
    val valueRes: Int = mode?.valueRes ?: 0

    var selected: Boolean = false
        set(value) {
            field = value
            iconVisible = value
        }

    @JvmField
    var iconVisible: Boolean = false
}
