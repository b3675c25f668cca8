/*
 * Card kinds, each paired with the string resource for its name.
 */
package com.hikvision.hikconnect.alarmhost.axiom.constant

import com.hikvision.hikconnect.alarmhost.R

enum class CardTypeEnum(val resId: Int) {
    operateCard(R.string.operate_card),    //操作卡
    patrolCard(R.string.patrol_card)      //巡更卡
}
