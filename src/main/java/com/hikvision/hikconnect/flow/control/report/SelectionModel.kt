/*
 * Holds one selected filter term, a time or group label, tagged by its type.
 */
package com.hikvision.hikconnect.flow.control.report

class SelectionModel {

    companion object {

        const val TYPE_TIME = 1

    }

    var type: Int = TYPE_TIME

    var time: String = ""

    var group: String = ""

    var extra: String = ""

}
