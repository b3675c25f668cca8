package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Kind of output module searched for (moduleType).
 */
enum class ModuleTypeEnum {
    localWired,
    extendWired,
    extendWireless
}
