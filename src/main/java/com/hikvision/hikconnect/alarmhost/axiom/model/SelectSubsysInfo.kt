package com.hikvision.hikconnect.alarmhost.axiom.model

/**
 * One area in the relate-to-area list; id -1 stands for all areas and -2 for none.
 */
class SelectSubsysInfo {
    var id: Int = 0
    var selected: Boolean = false
}
