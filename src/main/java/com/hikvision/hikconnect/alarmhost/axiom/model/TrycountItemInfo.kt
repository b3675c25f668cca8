/*
 * Bottom-list dialog option holding a try count, labelled with the count's decimal text, e.g. 3
 * gives "3".
 */
package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.alarmhost.widget.BottomListDialog

class TrycountItemInfo(val count: Int): BottomListDialog.SelectItemInfo() {
    init {
        this.label = count.toString()
    }
}
