/*
 * Parses one tamper input entry, wrapped under tamperInput, with all fields nullable.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class TamperInputItem {
    var tamperInput: TamperInput? = null

    class TamperInput {
        var enabled: Boolean? = null
        var id: Int? = null
        var mode: String? = null

    }
}
