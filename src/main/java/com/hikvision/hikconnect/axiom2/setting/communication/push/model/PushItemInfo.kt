/*
 * One toggle: checked is saved, tempChecked the pending edit, defaulting to checked.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.model

data class PushItemInfo(var pushType: PushItemTypeEnum? = null,
                        var checked: Boolean = false,
                        var tempChecked: Boolean = checked)
