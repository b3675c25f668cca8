/*
 * Card kinds, each with the text resource that names it.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

enum class CardTypeEnum(val resId: Int) {
    operateCard(R.string.ax2_operate_card),
    patrolCard(R.string.ax2_patrol_card)
}
