/*
 * Ties each siren color text to a list drawable and a large drawable; fromColor maps text back to
 * a constant, or null when none match.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

enum class SirenColorTypeEnum(
    val color: String,
    val normalImgId: Int,
    val bigImgId: Int
) {
    Red("red", R.drawable.axiom2_siren_outdoor_list_img, R.drawable.axiom2_outdoor_alarm_lg),
    Blue(
        "blue",
        R.drawable.axiom2_siren_outdoor_blue,
        R.drawable.axiom2_siren_outdoor_blue_lg
    ),
    /**
     * Uses the same two drawables as Red, so the images alone do not tell White from Red.
     */
    White("white", R.drawable.axiom2_siren_outdoor_list_img, R.drawable.axiom2_outdoor_alarm_lg),
    Orange("orange", R.drawable.ax2_siren_orange_list_img, R.drawable.ax2_siren_orange_lg);


    companion object {
        fun fromColor(color: String?): SirenColorTypeEnum? = values().firstOrNull { it.color == color }

    }
}
