/*
 * Pairs each subsystem arm state with a label string and an icon drawable; arming reuses the
 * disarm icon but keeps its own label.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

enum class SubStatusEnum(val textResId: Int, val imgResId: Int) {
    stay(R.string.host_home_organizedefence, R.drawable.axiom2_subsys_stay_arm),
    away(R.string.host_out_organizedefence, R.drawable.axiom2_subsys_away_arm),
    disarm(R.string.host_disarming, R.drawable.axiom2_subsys_disarm),
    arming(R.string.host_organizedefence, R.drawable.axiom2_subsys_disarm)
}
