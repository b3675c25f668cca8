/*
 * Carries a nullable bypass flag and a name that is always null.
 */
package com.hikvision.hikconnect.axiom2.eventbus

/**
 * 刷新bypass的布尔和名字
 */
class RefreshExtDevBypassEvent (val bypass: Boolean?) {
    val name: String? = null
}
