/*
 * Marks the title row that buildItems places after the report item.
 */
package com.hikvision.hikconnect.flow.control.group.model

class FlowGroupTitleModel {
    private var title: String = ""
}
