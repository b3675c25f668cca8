/*
 * Carries the alarm text placed first in the presenter's item list.
 */
package com.hikvision.hikconnect.flow.control.group.model

class FlowGroupReportModel {
    /**
     * 告警内容
     */
    var content: String = ""
}
