package com.hikvision.hikconnect.axiom2.extdev.model

import java.io.Serializable

/**
 * 单选多选等选择 选项的基类
 */
open class CheckInfo(var displayName: String?,var checked: Boolean = false, //是否勾选
                                               /**是否将项设置为可勾选的**/
                                               var isEnable: Boolean = true, var isSelectAll: Boolean = false) : Serializable {

}
