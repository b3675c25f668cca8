/*
 * An operator card whose fields are all private, so other code can only create, copy or compare
 * it.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.model

data class OperatorCardInfo(
    private var id: Int = 0,
    private var name: String? = null,
    private var type: String? = null,
    private var list: MutableList<String>? = null,
    private var isTrue: Boolean = false,
) {

}
