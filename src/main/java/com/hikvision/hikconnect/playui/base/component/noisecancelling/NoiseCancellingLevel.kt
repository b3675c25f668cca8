package com.hikvision.hikconnect.playui.base.component.noisecancelling

import com.hikvision.hikconnect.playui.R

/**
 * 降噪等级: the ordinal is the level the player takes (0 turns noise cancelling off); text is the
 * picker entry and resource the operation button's icon.
 */
enum class NoiseCancellingLevel(val text: String, val resource: Int) {
    DISABLE("Off", R.drawable.noise_cancelling_disable_selector),
    ONE("1", R.drawable.noise_cancelling_one_selector),
    TWO("2", R.drawable.noise_cancelling_two_selector),
    THREE("3", R.drawable.noise_cancelling_three_selector)
}
