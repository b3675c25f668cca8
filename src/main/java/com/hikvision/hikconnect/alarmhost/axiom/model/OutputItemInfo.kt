package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import java.io.Serializable

/**
 * One output of an output module as the list shows it: its config, the hub's output capability and
 * whether it is switched on.
 */
class OutputItemInfo : Serializable {
    lateinit var info: OutputInfo
    var capInfo: OutputCapInfo? = null
    var status: OutputStatus = OutputStatus.off
}
