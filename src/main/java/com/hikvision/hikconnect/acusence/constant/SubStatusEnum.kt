/*
 * Gives each subsystem status a label string and an icon drawable, both set once in the
 * constructor and read through textResId and imgResId.
 */
package com.hikvision.hikconnect.acusence.constant

import com.hikvision.hikconnect.acusence.R

/**
 * Subsystem status with its label text and icon
 */
enum class SubStatusEnum {
    stay(R.string.host_home_organizedefence, R.drawable.acusence_subsys_stay_arm), away(R.string.host_out_organizedefence, R.drawable.acusence_subsys_away_arm),
    /**
     * arming reuses the disarm icon, so only its label tells it apart from disarm.
     */
    disarm(R.string.host_disarming, R.drawable.acusence_subsys_disarm), arming(R.string.host_organizedefence, R.drawable.acusence_subsys_disarm)
    ;

    val textResId: Int
    val imgResId: Int

    constructor(textResId: Int, imgResId: Int){
        this.textResId = textResId
        this.imgResId = imgResId
    }
}
